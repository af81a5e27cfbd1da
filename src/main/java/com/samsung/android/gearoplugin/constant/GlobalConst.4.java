package com.samsung.android.gearoplugin.constant;

/**
 * Static final long constants that name the SA logging event IDs for advanced
 * features, app notifications, app rating, display, DND, apps, auto and backup
 * settings, and networks setup.
 */
public class GlobalConst {
    /**
     * These are compile-time constants, so Java copies their values into every class that reads
     * them. Changing a value only takes effect in callers that are recompiled, and an event
     * already recorded under the old number keeps it.
     */
    public static final long SA_LOGGING_EVENTID_APPS_LAYOUT = 2302;
    public static final long SA_LOGGING_EVENTID_APP_ORDER = 2301;
    public static final long SA_LOGGING_EVENTID_AUTO_OPEN_APPS = 2300;

    /**
     * This is the only battery-related ID here, and it sits in the 1000s range rather than beside
     * the settings IDs below.
     */
    public static final long SA_LOGGING_BATTERY = 1006;
    public static final long SA_LOGGING_EVENTID_CF_TURN_ON = 6015;
    public static final long SA_LOGGING_EVENTID_CF_TURN_OFF = 6016;
    public static final long SA_LOGGING_EVENTID_CF_ENABLE_POPUP_OK = 6019;
    public static final long SA_LOGGING_EVENTID_CF_DISABLE_POPUP_OK = 6020;
    public static final long SA_LOGGING_EVENTID_CF_HELP = 6018;
    /**
     * This name differs from the next constant only by its trailing S, yet the values are 6017 and
     * 6025. Pick by value, not by a near match on the name.
     */
    public static final long SA_LOGGING_EVENTID_CF_NUMBER_SETTINGS = 6017;
    public static final long SA_LOGGING_EVENTID_CF_NUMBER_SETTING = 6025;
    public static final long SA_LOGGING_EVENTID_DUAL_SIM_1 = 6021;
    public static final long SA_LOGGING_EVENTID_DUAL_SIM_2 = 6022;

    public static final long SA_LOGGING_EVENTID_CF_CDMA_TURN_ON = 6023;
    public static final long SA_LOGGING_EVENTID_CF_CDMA_TURN_OFF = 6024;

    /**
     * The call forwarding IDs sit in the 6000–6027 block out of numeric order. 6005 is not
     * assigned here, so a new ID in this block should be checked against the whole block, not only
     * its neighbours.
     */
    public static final long SA_LOGGING_EVENTID_INIT_CF_CANCEL = 6013;
    public static final long SA_LOGGING_EVENTID_INIT_CF_OK = 6014;
    public static final long SA_LOGGING_EVENTID_AUTO_SWITCH = 6002;

    public static final long SA_LOGGING_EVENTID_INIT_AUTO_CF_NEXT = 6006;

    public static final long SA_LOGGING_EVENTID_NUMBER_SETTING_CANCEL = 6007;
    public static final long SA_LOGGING_EVENTID_NUMBER_SETTING_OK = 6008;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_SKIP = 6000;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_AGREE = 6001;

    public static final long SA_LOGGING_EVENTID_AUTO_CF_NUMBER_SETTINGS = 6003;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_HELP = 6004;


    public static final long SA_LOGGING_EVENTID_AUTO_UPDATE_APPS = 2050;
    public static final long SA_LOGGING_EVENTID_AUTO_UPDATE_NOTIFICATION = 2051;
    public static final long SA_LOGGING_EVENTID_APPS_ONCLICK = 2052;
    public static final long SA_LOGGING_EVENTID_APPS_SETTING_ONCLICK = 2053;
    public static final long SA_LOGGING_EVENTID_APPS_UNINSTALL = 2054;
    public static final long SA_LOGGING_EVENTID_APPS_REORDER = 2055;
    public static final long SA_LOGGING_EVENTID_MANAGE_APPS = 2056;
    public static final long SA_LOGGING_EVENTID_APPS_DOWNLOAD_HISTORY = 2058;


    public static final long SA_LOGGING_EVENTID_APP_INFO_UNINSTALL_CANCEL = 2062;
    public static final long SA_LOGGING_EVENTID_APP_INFO_UNINSTALL_OK = 2063;
    public static final long SA_LOGGING_EVENTID_APP_INFO_FORCE_STOP_CANCEL = 2064;
    public static final long SA_LOGGING_EVENTID_APP_FORCE_STOP_OK = 2065;
    public static final long SA_LOGGING_EVENTID_APP_OPEN = 2201;
    public static final long SA_LOGGING_EVENTID_APPCARD_ALREADY_INSTALLED_ALL = 1019;

    public static final long SA_LOGGING_EVENTID_MY_WATCHFACES_AOD = 1621;


    public static final long SA_LOGGING_EVENTID_HIDE_BUTTON = 1643;
    /**
     * 1641 is also the value of SA_LOGGING_EVENTID_MYPHOTOLIST_DONE, so an event carrying 1641
     * cannot be told apart by its number alone.
     */
    public static final long SA_LOGGING_EVENTID_POPUP_CANCEL = 1641;
    public static final long SA_LOGGING_EVENTID_POPUP_UNINSTALL = 1642;


    public static final long SA_LOGGING_EVENTID_AUTO_CF_SWITCH_POPUP_CANCEL = 6009;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_SWITCH_POPUP_SETTINGS = 6010;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_POPUP_SETTINGS = 6011;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_POPUP_OK = 6012;

    public static final long SA_LOGGING_EVENTID_MENU_MANAGE_WF = 1620;
    public static final long SA_LOGGING_EVENTID_MY_WATCHFACES_COLLAPSE = 1635;
    /**
     * Unlike the surrounding names, this one is spelled with a mixed-case My. Refer to it exactly
     * as written.
     */
    public static final long SA_LOGGING_EVENTID_My_WATCHFACES_CUSTOMIZE = 1630;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_SIM_SELECT_NETWORK = 5301;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_SIM_SKIP = 5302;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_PRECONDITION_CHECKUP_SKIP = 5311;

    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_DOWNLOAD_AGREE_TO_PPR = 5341;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_DOWNLOAD_LATER = 5342;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_DOWNLOAD_DOWNLOAD = 5343;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_DOWNLOAD_COMPLETED = 5351;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_ACTION_DELAYED = 5352;

    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_FAILED = 5371;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_PROFILE_NOT_READY = 5381;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_ACTIVATED = 5361;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_ONE_NUMBER_ENABLED = 5362;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_SUBSCRIBE_NOW = 5401;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_USE_CODE = 5402;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_ACTIVATION_METHOD_SKIP = 5403;

    public static final long SA_LOGGING_EVENTID_NETWORKS_MANAGE_PREVIOUS_NETWORK = 5391;
    public static final long SA_LOGGING_EVENTID_NETWORKS_MANAGE_NEW_NETWORK = 5392;
    public static final long SA_LOGGING_EVENTID_NETWORKS_MANAGE_DO_NOT_CONNECT = 5393;

    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_NOTIFICATION_REMINDER = 8541;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_NOTIFICATION_REMINDER_SWITCH = 8542;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_TWO_FINGER_TRIPLE_TAP = 8543;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_VIBRATION_WATCH = 8539;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_VIBRATION_WATCH_SWITCH = 8540;


    public static final long SA_LOGGING_EVENTID_APP_INFO_UPDATE = 2061;
    /**
     * The 6500–6504 uninstall, reorder and hide IDs are separate from the 2054/2055 app-list IDs
     * with similar names. The two groups hold different values and are not interchangeable.
     */
    public static final long SA_LOGGING_EVENTID_APP_UNINSTALL_OK = 6501;
    public static final long SA_LOGGING_EVENTID_APP_UNINSTALL_CANCEL = 6500;
    public static final long SA_LOGGING_EVENTID_APP_REORDER_CANCEL = 6502;
    public static final long SA_LOGGING_EVENTID_APP_REORDER_DONE = 6503;
    public static final long SA_LOGGING_EVENTID_APP_HIDE_APPLY = 6504;

    public static final long SA_LOGGING_EVENTID_AUDIO_ENHANCEMENTS_MONO_AUDIO = 8536;
    public static final long SA_LOGGING_EVENTID_AUDIO_ENHANCEMENTS_MUTE_ALL_SOUNDS = 8535;

    public static final long SA_LOGGING_EVENTID_BACKUP_BACKUP_NOW = 7433;
    public static final long SA_LOGGING_EVENTID_BNR_MODE_INFO = 7431;
    /**
     * Although it is grouped with the backup IDs, this value is 1000, outside the 7420–7440 backup
     * range.
     */
    public static final long SA_LOGGING_EVENTID_BNR_ACTION_BAR_BACK_KEY = 1000;

    public static final long SA_LOGGING_EVENTID_DELETE_BACKUP_DELETE = 7422;
    public static final long SA_LOGGING_EVENTID_DELETE_BACKUP_DONE = 7423;

    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_BACKUP = 7430;
    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_DELETE = 7420;
    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_AUTO_BACKUP_DETAIL = 7437;
    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_AUTO_BACKUP_VALUE = 7432;
    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_RESTORE = 7440;

    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_VOICE_AND_CONTROLS = 8501;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_VISIBILITY_ENHANCEMENTS = 8502;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_AUDIO_ENHANCEMENTS = 8503;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_ADVANCED_SETTINGS = 8504;

    public static final long SA_LOGGING_EVENTID_NOTIFICATION_REMINDER_MASTER_SWITCH = 8546;
    public static final long SA_LOGGING_EVENTID_NOTIFICATION_REMINDER_VIBRATE = 8547;
    public static final long SA_LOGGING_EVENTID_NOTIFICATION_REMINDER_INTERVAL = 8548;

    public static final long SA_LOGGING_EVENTID_COLOR_LENS_SWITCH = 8529;
    public static final long SA_LOGGING_EVENTID_COLOR_LENS_OPACITY = 8530;
    public static final long SA_LOGGING_EVENTID_COLOR_LENS_COLOR = 8531;

    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_HIDE_ACTIVATED_ACCESSIBILITY_FUNCTIONS = 8568;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_SHOW_ACTIVATED_ACCESSIBILITY_FUNCTIONS = 8567;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_TURN_OFF_ACCESSIBILITY_FUNCTIONS = 8569;

    public static final long SA_LOGGING_EVENTID_BACKUP_PROGRESSING_STOP_BACKUP_CAL_SIZE = 7434;
    public static final long SA_LOGGING_EVENTID_BACKUP_PROGRESSING_STOP_BACKUP = 7435;
    public static final long SA_LOGGING_EVENTID_BACKUP_COMPLETED_BACKUP_DONE = 7436;

    public static final long SA_LOGGING_EVENTID_CANCEL_QUICK_SETTINGS = 8004;
    public static final long SA_LOGGING_EVENTID_PLUS_ITEM_QUICK_SETTINGS = 8003;
    public static final long SA_LOGGING_EVENTID_MINUS_ITEM_QUICK_SETTINGS = 8001;

    /**
     * 1640 and 1641 overlap the watch-face popup range (1641–1643), and 1641 is used twice in this
     * class. Search the whole class for a value before reusing it.
     */
    public static final long SA_LOGGING_EVENTID_MYPHOTOLIST_ADD = 1640;
    public static final long SA_LOGGING_EVENTID_MYPHOTOLIST_DONE = 1641;

    /**
     * The plan status ID is 2716, not 2711, so the three plan IDs do not form a run of consecutive
     * numbers.
     */
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_PLAN_DETAILS = 2710;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_PLAN_NAME = 2709;

    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_PLAN_STATUS = 2716;

    public static final long SA_LOGGING_EVENTID_INFO_CARD_DRAG_UP = 1076;
    public static final long SA_LOGGING_EVENTID_INFO_CARD_DRAG_DOWN = 1077;

    public static final long SA_LOGGING_EVENTID_MULTI_SIM_POPUP_CANCEL = 6026;
    public static final long SA_LOGGING_EVENTID_MULTI_SIM_POPUP_ENABLE = 6027;

    /**
     * 2154 is taken here, next to the display range 2141–2146 and the advanced-feature IDs from
     * 2155 on. Keep this in mind when extending either group.
     */
    public static final long SA_LOGGING_BACKGROUND_STYLE_ITEM = 2154;

    public static final long SA_LOGGING_BEZEL_WAKE_UP = 2183;


    public static final long SA_LOGGING_DOUBLE_PRESS_HOME_KEY_ITEM = 2181;

    /*
     * Advanced Features
     */
    public static final long SA_LOGGING_ADVANCED_FEATURES_WAKE_UP_GESTURE = 2156;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WAKE_UP_GESTURE_SWITCH = 2157;
    public static final long SA_LOGGING_ADVANCED_FEATURES_DOUBLE_PRESS_HOME_KEY = 2155;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_SENSITIVITY = 2162;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_SENSITIVITY_SWITCH = 2163;
    public static final long SA_LOGGING_ADVANCED_FEATURES_PRESS_AND_HOLD = 2314;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WATER_LOCK_MODE = 2160;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WATER_LOCK_MODE_SWITCH = 2161;
    public static final long SA_LOGGING_ADVANCED_FEATURES_DO_NOT_DISTURB = 2164;
    public static final long SA_LOGGING_ADVANCED_FEATURES_DO_NOT_DISTURB_SWITCH = 2165;
    public static final long SA_LOGGING_ADVANCED_FEATURES_THEATER_MODE = 2166;
    public static final long SA_LOGGING_ADVANCED_FEATURES_THEATER_MODE_SWITCH = 2167;
    public static final long SA_LOGGING_ADVANCED_FEATURES_SCREEN_CAPTURE = 2168;
    public static final long SA_LOGGING_ADVANCED_FEATURES_SCREEN_CAPTURE_SWITCH = 2169;
    public static final long SA_LOGGING_ADVANCED_FEATURES_GOOD_NIGHT_MODE = 2170;
    public static final long SA_LOGGING_ADVANCED_FEATURES_GOOD_NIGHT_MODE_SWITCH = 2171;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_WAKE_UP = 2250;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_WAKE_UP_SWITCH = 2251;
    public static final long SA_LOGGING_ADVANCED_FEATURES_EDIT_QUICK_SETTING = 2252;
    /**
     * The display IDs are not consecutive by name: show-last-app is 2145 and background style is
     * 2146.
     */
    public static final long SA_LOGGING_DISPLAY_BRIGHTNESS = 2141;
    public static final long SA_LOGGING_DISPLAY_AUTO_LOW_BRIGHTNESS = 2142;
    public static final long SA_LOGGING_DISPLAY_AUTO_LOW_BRIGHTNESS_SWITCH = 2143;
    public static final long SA_LOGGING_DISPLAY_SCREEN_TIMEOUT = 2144;
    public static final long SA_LOGGING_DISPLAY_BACKGROUND_STYLE = 2146;
    public static final long SA_LOGGING_DISPLAY_SHOW_LAST_APP = 2145;
    public static final long SA_LOGGING_DISPLAY_SHOW_CHARGING_INFO = 2239;
    public static final long SA_LOGGING_APP_NOTIFICATION_APP_ICON_BADGES = 1141;
    /**
     * The app notification IDs 1140–1146 are declared out of numeric order, while sync, marketing
     * and other notifications jump to 1180, 1182 and 1184.
     */
    public static final long SA_LOGGING_APP_NOTIFICATION_BACKUP_AND_RESTORE = 1146;
    public static final long SA_LOGGING_APP_NOTIFICATION_CONTENT_TRANSFERRED = 1144;
    public static final long SA_LOGGING_APP_NOTIFICATION_DEVICE_DISCONNECTED = 1145;
    public static final long SA_LOGGING_APP_NOTIFICATION_GENERAL_NOTIFICATION = 1142;
    public static final long SA_LOGGING_APP_NOTIFICATION_MASTER_SWITCH = 1140;
    public static final long SA_LOGGING_APP_NOTIFICATION_SOFTWARE_UPDATES = 1143;
    public static final long SA_LOGGING_AUTO_SWITCH_TIP_CLOSE = 1055;
    public static final long SA_LOGGING_AUTO_SWITCH_TIP_VIEW = 1056;
    public static final long SA_LOGGING_CLOSE_SOFTWARE_UPDATE_TIP = 1038;
    public static final long SA_LOGGING_CLOSE_APP_UPDATE_TIP = 1034;
    public static final long SA_LOGGING_CLOSE_MY_APPS_TIP = 1036;
    /**
     * The app rating popup IDs run from 1066 to 1075. The POSITIVE_ variants (1073–1075) are
     * separate events from the plain ones with the same suffix.
     */
    public static final long SA_LOGGING_APP_RATING_POPUP_LATER = 1069;
    public static final long SA_LOGGING_APP_RATING_POPUP_NO = 1068;
    public static final long SA_LOGGING_APP_RATING_POPUP_NOT_REALLY = 1066;
    public static final long SA_LOGGING_APP_RATING_POPUP_POSITIVE_LATER = 1074;
    public static final long SA_LOGGING_APP_RATING_POPUP_POSITIVE_NO = 1073;
    public static final long SA_LOGGING_APP_RATING_POPUP_POSITIVE_RATE_NOW = 1075;
    public static final long SA_LOGGING_APP_RATING_POPUP_RATE_NOW = 1070;
    public static final long SA_LOGGING_APP_RATING_POPUP_SEND_FEEDBACK_NO = 1071;
    public static final long SA_LOGGING_APP_RATING_POPUP_SEND_FEEDBACK_YES = 1072;
    public static final long SA_LOGGING_APP_RATING_POPUP_YES = 1067;
    /**
     * This ID (2151) is distinct from SA_LOGGING_DISPLAY_AUTO_LOW_BRIGHTNESS (2142) even though
     * the names overlap.
     */
    public static final long SA_LOGGING_AUTO_LOW_BRIGHTNESS = 2151;
    public static final long SA_LOGGING_DISPLAY_RELATIVE_LINK_WATER_LOCK_MODE = 1122;
    /**
     * The do-not-disturb IDs in the 2186–2198 range are distinct from the advanced-features DND
     * IDs 2164/2165 and from the notification sync ID 1180.
     */
    public static final long SA_LOGGING_DND_SYNC_DO_NOT_DISTURB = 2197;
    public static final long SA_LOGGING_DND_TURN_ON_AS_SCHEDULED = 2198;
    public static final long SA_LOGGING_DND_TURN_ON_AS_SCHEDULED_DAY = 2193;
    public static final long SA_LOGGING_DND_TURN_ON_AS_SCHEDULED_SWITCH = 2192;
    public static final long SA_LOGGING_DND_TURN_ON_NOW = 2186;
    public static final long SA_LOGGING_DND_TURN_ON_NOW_POP_UP_CANCEL = 2187;
    public static final long SA_LOGGING_DND_TURN_ON_NOW_POP_UP_OK = 2188;
    public static final long SA_LOGGING_APP_NOTIFICATION_SYNC_DO_NOT_DISTURB = 1180;
    public static final long SA_LOGGING_APP_NOTIFICATION_MARKETING_INFORMATION = 1182;
    public static final long SA_LOGGING_APP_NOTIFICATION_OTHER_NOTIFICATION = 1184;
}
