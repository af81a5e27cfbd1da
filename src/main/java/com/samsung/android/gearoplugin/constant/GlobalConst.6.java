package com.samsung.android.gearoplugin.constant;

/**
 * This class holds only shared logging identifiers and has no behaviour. Ids come in two forms:
 * Strings (status and screen ids, and event names) and longs (event ids). Pick the type the
 * logging call expects, because "2147" and 2147 are different Java values and are not
 * interchangeable. Several ids here are shared on purpose or by value, so a change to one literal
 * can merge or split what a report counts.
 */
public class GlobalConst {

    /**
     * Status ids are kept as decimal strings, not numbers, so compare them with equals rather than
     * ==.
     */
    public static final String SA_LOGGING_STATUS_CMC_STATUS = "2326";
    public static final String SA_LOGGING_STATUS_DISPLAY_BRIGHTNESS ="2147";
    public static final String SA_LOGGING_STATUS_DISPLAY_AUTO_LOW_BRIGHTNESS ="2148";
    public static final String SA_LOGGING_STATUS_DISPLAY_SCREEN_TIMEOUT = "2149";
    public static final String SA_LOGGING_STATUS_DISPLAY_SHOW_LAST_APP = "2150";
    public static final String SA_LOGGING_STATUS_CONN_NOTI = "2201";

    public static final String SA_LOGGING_STATUS_COLOR_LENS_SWITCH = "8532";
    public static final String SA_LOGGING_STATUS_COLOR_LENS_OPACITY = "8533";
    public static final String SA_LOGGING_STATUS_COLOR_LENS_COLOR = "8534";

    public static final String SA_LOGGING_STATUS_AUDIO_ENHANCEMENTS_MUTE_ALL_SOUNDS = "8537";
    public static final String SA_LOGGING_STATUS_AUDIO_ENHANCEMENTS_MONO_AUDIO = "8538";

    public static final String SA_LOGGING_STATUS_ADVANCED_SETTINGS_VIBRATION_WATCH  = "8544";
    public static final String SA_LOGGING_STATUS_ADVANCED_SETTINGS_NOTIFICATION_REMINDER  = "8545";

    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_MASTER_SWITCH = "1150";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_APP_ICON_BADGES = "1151";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_GENERAL_NOTIFICATION = "1152";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_SOFTWARE_UPDATES = "1153";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_CONTENT_TRANSFERRED = "1154";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_DEVICE_DISCONNECTED = "1155";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_BACKUP_AND_RESTORE = "1156";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_SYNC_DO_NOT_DISTURB = "1181";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_MARKETING_INFORMATION = "1183";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_OTHER_NOTIFICATION = "1185";

    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_GOOD_NIGHT_MODE = "2180";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_TOUCH_SENSITIVITY = "2175";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_WATER_LOCK_MODE = "2174";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_WAKE_UP_GESTURE = "2172";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_BEZEL_WAKE_UP = "2173";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_SCREEN_CAPTURE = "2179";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_THEATER_MODE = "2178";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_DO_NOT_DISTURB = "2176";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_PRESS_AND_HOLD = "2315";

    public static final String SA_LOGGING_STATUS_DND_TURN_ON_NOW = "2190";
    public static final String SA_LOGGING_STATUS_DND_TURN_ON_AS_SCHEDULED = "2191";

    public static final String SA_LOGGING_STATUS_GOOD_NIGHT_MODE_TURN_ON_DAILY = "2199";
    public static final String SA_LOGGING_STATUS_GENERAL_TTS_LANGUAGE = "2340";
    public static final String SA_LOGGING_STATUS_GENERAL_TTS_SPEECH_RATE = "2341";
    public static final String SA_LOGGING_STATUS_GENERAL_DEFAULT_KEYBOARD = "2342";

    public static final String SA_LOGGING_STATUS_INPUT_INPUT_LANGUAGES = "8215";
    public static final String SA_LOGGING_STATUS_INPUT_HANDWRITING = "8216";
    public static final String SA_LOGGING_STATUS_INPUT_AUTO_SPACING = "8218";
    public static final String SA_LOGGING_STATUS_INPUT_AUTO_CAPITALIZE = "8219";
    public static final String SA_LOGGING_STATUS_INPUT_AUTO_PUNCTUATE = "8220";

    public static final String SA_LOGGING_STATUS_AUTO_BACKUP_STATUS = "7021";
    public static final String SA_LOGGING_STATUS_DELETE_BACKUP_DELETE = "7421";

    /**
     * Event names are human-readable labels, not numeric ids, and go wherever a name string is
     * expected.
     */
    public static final String SA_LOGGING_EVENT_NAME_USE_DETAILS_BTN = "Action button";

    /**
     * Event ids are long constants. Keep each value unique unless two screens are meant to report
     * as one.
     */
    public static final long SA_LOGGING_EVENT_REMOTE_CONN_DETAIL_SWITCH = 2324;
    public static final long SA_LOGGING_EVENT_REMOTE_CONN_SWITCH = 2321;
    public static final long SA_LOGGING_INPUT_SOUND = 8206;
    public static final long SA_LOGGING_INPUT_VIBRATION = 8207;
    public static final long SA_LOGGING_INPUT_RESET_KEYBOARD_SETTINGS = 8208;
    public static final long SA_LOGGING_INPUT_RESET_KEYBOARD_SETTINGS_CANCEL = 8209;
    public static final long SA_LOGGING_INPUT_RESET_KEYBOARD_SETTINGS_OK = 8210;
    public static final long SA_LOGGING_INPUT_CLEAR_PERSONALIZED_DATA = 8211;
    public static final long SA_LOGGING_INPUT_CLEAR_PERSONALIZED_DATA_CANCEL = 8213;
    public static final long SA_LOGGING_INPUT_CLEAR_PERSONALIZED_DATA_OK = 8214;
    public static final long SA_LOGGING_INPUT_INPUT_LANGUAGES = 8200;
    public static final long SA_LOGGING_INPUT_HANDWRITING = 8201;
    public static final long SA_LOGGING_INPUT_PREDICTIVE_TEXT = 8202;
    public static final long SA_LOGGING_INPUT_AUTO_SPACING = 8203;
    public static final long SA_LOGGING_INPUT_AUTO_CAPITALIZE = 8204;
    public static final long SA_LOGGING_INPUT_AUTO_PUNCUATE = 8205;

    public static final long SA_LOGGING_INPUT_LANGUAGES_MANAGE_LANGUAGES = 8223;
    public static final long SA_LOGGING_SCREEN_CAPTURE = 2195;
    public static final long SA_LOGGING_GENERAL_TTS_LANGUAGE = 2330;
    public static final long SA_LOGGING_GENERAL_TTS_SPEECH_RATE = 2331;
    public static final long SA_LOGGING_GENERAL_KEYBOARD_SETTINGS = 2343;
    public static final long SA_LOGGING_GENERAL_RESET = 2332;

    public static final long SA_LOGGING_GENERAL_RELATIVE_LINK_TOUCH_BEZEL = 1127;
    public static final long SA_LOGGING_GENERAL_RELATIVE_LINK_WATCH_ALWAYS_ON = 1128;
    public static final long SA_LOGGING_GENERAL_RELATIVE_LINK_DOUBLE_PRESS_HOME_KEY = 1124;
    public static final long SA_LOGGING_GOOD_NIGHT_MODE = 2196;
    /**
     * The same number, 2199, also exists as the String
     * SA_LOGGING_STATUS_GOOD_NIGHT_MODE_TURN_ON_DAILY. Keep the two in step if either changes,
     * since callers pick one or the other by the type they need.
     */
    public static final long SA_LOGGING_GOOD_NIGHT_MODE_TURN_ON_DAILY = 2199;

    public static final long SA_LOGGING_OOBE_EULA_NEXT = 5129;
    public static final long SA_LOGGING_OOBE_SA_SKIP = 5131;
    public static final long SA_LOGGING_OOBE_SA_SIGN_IN = 5132;
    public static final long SA_LOGGING_OOBE_MOVE_CONTACTS_NEXT = 5133;
    public static final long SA_LOGGING_OOBE_HOW_TO_USE = 5134;
    public static final long SA_LOGGING_SETTINGSTAB_CALL_FORWARD = 2018;
    public static final long SA_LOGGING_SETTINGSTAB_AUTO_CALL_FORWARD = 2019;
    public static final long SA_LOGGING_SETTINGSTAB_MULTISIM = 2017;
    /**
     * This holds the same value, 2017, as SA_LOGGING_SETTINGSTAB_MULTISIM, so events logged under
     * either name cannot be told apart by value. Changing one constant leaves the other unchanged.
     */
    public static final long SA_LOGGING_SETTINGSTAB_MULTISIM_ON = 2017;
    /**
     * Unlike its neighbours in the SETTINGSTAB group, this id and the next are Strings. Passing
     * them where a long is expected will not compile.
     */
    public static final String SA_LOGGING_SETTINGSTAB_NUMBERSYNC = "2020";
    public static final String SA_LOGGING_SETTINGSTAB_QUICK_MESSAGES = "2008";

    public static final long SA_LOGGING_SETTINGSTAB_ESIM = 2016;
    public static final long SA_LOGGING_SETTINGSTAB_AUTOLOCK = 2015;
    public static final long SA_LOGGING_SETTINGSTAB_ABOUT_GEAR = 2013;
    public static final long SA_LOGGING_SETTINGSTAB_ABOUT_GEAR_MANAGER = 2014;

    public static final long SA_LOGGING_SACCOUNT_TIP_VIEW = 1058;
    public static final long SA_LOGGING_SACCOUNT_TIP_CLOSE = 1057;
    public static final long SA_LOGGING_SIM_CHANGE_TIP_VIEW = 1096;
    public static final long SA_LOGGING_SIM_CHANGE_TIP_CLOSE = 1097;
    public static final long SA_LOGGING_NO_ESIM_TIP_VIEW = 1091;
    public static final long SA_LOGGING_NO_ESIM_TIP_CLOSE = 1090;
    public static final long SA_LOGGING_SENDTRACK_TIP_VIEW = 1077;
    public static final long SA_LOGGING_SENDTRACK_TIP_CLOSE = 1076;
    public static final long SA_LOGGING_LEARN_MORE_TIP_VIEW = 1060;
    public static final long SA_LOGGING_LEARN_MORE_TIP_CLOSE = 1059;

    public static final long SA_LOGGING_GEARAPP_UPDATED_TIP_VIEW = 1054;
    public static final long SA_LOGGING_GEARAPP_UPDATED_TIP_CLOSE = 1053;
    public static final long SA_LOGGING_SETTINGSTAB_TRANSFER_CONTENT = 2004;
    public static final long SA_LOGGING_SETTINGSTAB_SOS = 2005;
    public static final long SA_LOGGING_SETTINGSTAB_FMG = 2006;
    public static final long SA_LOGGING_SETTINGSTAB_GEAR_CONNECTION = 2007;
    public static final long SA_LOGGING_SETTINGSTAB_GALAXY_APPS = 2009;
    public static final long SA_LOGGING_SETTINGSTAB_GALAXY_APPS_UPDATES = 2010;
    public static final long SA_LOGGING_SETTINGSTAB_SHEALTH = 2011;
    public static final long SA_LOGGING_SETTINGSTAB_SPAY = 2012;
    public static final long SA_LOGGING_SETTINGSTAB_APPS = 2003;
    public static final long SA_LOGGING_SETTINGSTAB_SOCIAL_NETWORKING = 2022;
    public static final long SA_LOGGING_SETTINGSTAB_EMAIL = 2021;
    public static final long SA_LOGGING_SETTINGSTAB_NOTIFICATIONS = 2002;
    public static final long SA_LOGGING_SETTINGSTAB_WIDGETS = 2025;
    public static final long SA_LOGGING_SETTINGSTAB_SOUND_AND_VIBRATION = 2026;
    public static final long SA_LOGGING_SETTINGSTAB_DISPLAY = 2027;
    public static final long SA_LOGGING_SETTINGSTAB_ADVANCED_FEATURES = 2028;
    public static final long SA_LOGGING_SETTINGSTAB_SMARTTHINGS = 2029;
    public static final long SA_LOGGING_SETTINGSTAB_BIXBY = 2031;
    public static final long SA_LOGGING_SETTINGSTAB_ACCOUNT_AND_BACKUP = 2032;
    public static final long SA_LOGGING_SETTINGSTAB_ACCESSIBILITY = 2034;
    public static final long SA_LOGGING_SETTINGSTAB_TIPS_AND_USER_MANUAL = 2036;
    public static final long SA_LOGGING_SETTINGSTAB_UPDATE_WATCH_SOFTWARE = 2037;
    public static final long SA_LOGGING_SETTINGSTAB_GENERAL = 2035;
    public static final long SA_LOGGING_RUNESTONE_SUPPORTED_APPS_ON_OFF = 2830;
    public static final long SA_LOGGING_RUNESTONE_DATA_MANAGEMENT_ON_OFF = 2841;
    public static final long SA_LOGGING_RUNESTONE_DATA_MANAGEMENT_MENU = 2812;
    public static final long SA_LOGGING_RUNESTONE_ON_OFF_MENU = 2810;
    public static final long SA_LOGGING_RUNESTONE_SUPPORTED_APPS_MENU = 2811;
    /**
     * The value 1000 is a round number set apart from the 28xx range of the other RUNESTONE ids.
     */
    public static final long SA_LOGGING_RUNESTONE_ACTION_BAR_BACK_KEY = 1000;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_NOTIFICATION_SOUND = 2114;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_NOTIFICATION_VIBRATION = 2115;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_TOUCH_SOUNDS = 2116;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_VOLUME = 2109;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_VIBRATION_INTENSITY = 2110;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_SOUND_MODE = 2107;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_VIBRATE_WITH_SOUND = 2108;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_RINGTONE = 2112;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_RINGTONE_VIBRATION = 2113;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_LONG_VIBRATION = 2111;
    public static final long SA_LOGGING_SOUND_VIBRATION_RELATIVE_LINK_DO_NOT_DISTURB = 1120;
    public static final long SA_LOGGING_SOUND_VIBRATION_RELATIVE_LINK_THEATER_MODE = 1121;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_SYSTEM_SOUNDS_AND_VIBRATION = 2220;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_MUTE_DURATION = 2221;
    public static final long SA_LOGGING_SHOW_LAST_APP_ITEM = 2153;

    public static final long SA_LOGGING_SHEALTH_CARD_1 = 1007;

    public static final long SA_LOGGING_SHEALTH_CARD_2 = 1008;
    public static final long SA_LOGGING_SMARTMANAGER_STORAGE = 1004;
    public static final long SA_LOGGING_SMARTMANAGER_RAM = 1005;
     public static final long SA_LOGGING_SMARTMANAGER_BATTERY = 1003;
    public static final long SA_LOGGING_RESET = 2361;
    public static final long SA_LOGGING_RESET_BACK_UP_DATA = 2362;
    /**
     * Despite the STATUS prefix, this one is a long, unlike the String STATUS ids above.
     */
    public static final long SA_LOGGING_STATUS_AUTO_CF_SWITCH = 6005;

    public static final long SA_LOGGING_RINGTONE_ITEM = 2217;
    public static final long SA_LOGGING_RINGTONE_VIBRATION_ITEM = 2138;
    public static final long SA_LOGGING_SOUND_MODE_ITEM = 2126;
    public static final long SA_LOGGING_NOTIFICATION_SOUND_ITEM = 2139;
    public static final long SA_LOGGING_NOTIFICATION_VIBRATION_ITEM = 2140;
    public static final long SA_LOGGING_SCREEN_TIMEOUT_ITEM = 2152;

    /**
     * The setup wizard and restore event names use lower_snake_case, while the storage and RAM
     * names use spaced title text. Match the existing style of the group when adding entries.
     */
    public static final String SA_LOGGING_EVENT_NAME_SETUPWIZARD_RESTORE_CANCEL = "select_cancel";
    public static final String SA_LOGGING_EVENT_NAME_SETUPWIZARD_RESTORE_RESTORE = "select_restore";
    /**
     * This equals SA_LOGGING_EVENT_NAME_SETUPWIZARD_RESTORE_RESTORE ("select_restore"), so the two
     * selections produce identical event names.
     */
    public static final String SA_LOGGING_EVENT_NAME_SETUPWIZARD_RESTORE_OPTIONS = "select_restore";
    public static final String SA_LOGGING_EVENT_NAME_SETUPWIZARD_NO_BACKUP_NEXT = "select_autobackup";

    public static final String SA_LOGGING_EVENT_NAME_STORAGE_CLEAN_NOW = "Clean now";
    public static final String SA_LOGGING_EVENT_NAME_STORAGE_REFRESH = "Refresh";
    public static final String SA_LOGGING_EVENT_NAME_STORAGE_UP = "Up button";
    /**
     * The RAM event names repeat the storage ones ("Clean now", "Refresh", "Up button") character
     * for character. Only the surrounding screen or id can tell the two apart.
     */
    public static final String SA_LOGGING_EVENT_NAME_RAM_CLEAN_NOW = "Clean now";
    public static final String SA_LOGGING_EVENT_NAME_RAM_REFRESH = "Refresh";
    public static final String SA_LOGGING_EVENT_NAME_RAM_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_RESTORE_PROGRESSING_STOP_RESTORE = "stop_restore";
    public static final String SA_LOGGING_EVENT_NAME_RESTORE_RESTORE_NOW = "restore_now";
    public static final String SA_LOGGING_EVENT_NAME_RESTORE_COMPLETED_RESTORE_DONE = "done_restore";

    public static final long SA_LOGGING_MANAGE_LANGUAGES_DOWNLOAD = 8224;

    //Watchfaces logging
    public static final String SA_LOGGING_SCREENID_WFCUSTOMIZE ="161";
    public static final String SA_LOGGING_SCREENID_WF_MANAGE ="164";
    /**
     * This shares the string "164" with SA_LOGGING_SCREENID_WF_MANAGE, so both names log under one
     * screen id. Editing either value splits or rejoins them.
     */
    public static final String SA_LOGGING_SCREENID_WF_MYPHOTOLIST ="164";
    public static final String SA_LOGGING_SCREENID_MY_WATCHFACES_LIST ="162";
    public static final String SA_LOGGING_SCREENID_WF_SHARE ="152";
    public static final String SA_LOGGING_SCREENID_WATCHFACES_SETTINGS = "170";

    /**
     * Watch face status ids are Strings in the 16xx to 17xx range, except the current-face tab id,
     * which is 1509.
     */
    public static final String SA_LOGGING_STATUSID_SHUFFLE_TO_USE = "1652";
    public static final String SA_LOGGING_STATUSID_SHUFFLE_TO_USE_COUNT ="1653";
    public static final String SA_LOGGING_STATUSID_SHUFFLE_CHANGE_EVERY = "1654";
    public static final String SA_LOGGING_STATUSID_SHUFFLE_REPEATON_SELECTED_LIST = "1655";
    public static final String SA_LOGGING_STATUSID_UNHIDE_WF = "1644";
    public static final String SA_LOGGING_STATUSID_HIDDEN_WF = "1645";
    public static final String SA_LOGGING_STATUSID_WATCH_ALWAYS_ON = "1700";
    public static final String SA_LOGGING_STATUSID_NOTI_INDICATOR = "1701";
    public static final String SA_LOGGING_STATUSID_SHOW_STATUS = "1702";
    public static final String SA_LOGGING_STATUSID_ONGOING_ICON = "1703";
    public static final String SA_LOGGING_STATUSID_ONGOING_ICON_POSITION = "1704";
    public static final String SA_LOGGING_STATUSID_WF_TAB_CURRENT_WF ="1509";
    public static final String SA_LOGGING_STATUSID_WF_ORDER = "1634";
    public static final String SA_LOGGING_STATUSID_WF_CATEGORY_LIST_MY_WATCHFACES_COUNT ="1603";
    public static final String SA_LOGGING_STATUSID_WF_CATEGORY_LIST_INSTALLED_WATCHFACES ="1608";
    public static final String SA_LOGGING_STATUSID_WF_CATEGORY_LIST_CURRENT_WF = "1601";
    public static final String SA_LOGGING_STATUSID_WF_CLOCK_LIST_COUNT = "1632";

}
