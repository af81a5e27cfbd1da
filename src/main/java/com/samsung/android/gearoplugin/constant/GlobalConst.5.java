package com.samsung.android.gearoplugin.constant;

/**
 * Analytics logging event IDs and event name strings for settings, restore, screen reader,
 * widgets, watch face, battery, storage, RAM and About screens.
 */
public class GlobalConst {
    /**
     * The IDs are grouped by feature rather than sorted by value, and the ranges overlap between
     * groups, so look up an existing value before adding one; nothing in this class rejects
     * duplicates.
     */
    public static final long SA_LOGGING_EVENTID_RESTORE_RESTORE_NOW = 7441;
    public static final long SA_LOGGING_EVENTID_RESTORE_PROGRESSING_STOP_RESTORE = 7442;
    public static final long SA_LOGGING_EVENTID_RESTORE_COMPLETED_RESTORE_DONE = 7443;
    /**
     * The setup wizard accessibility buttons use 8567 and 8568, which sit inside the visibility
     * and vibration block that starts at 8522, not inside the 7401 to 7404 setup wizard restore
     * range.
     */
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_ACCESSIBILITY_NEXT_BUTTON = 8567;
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_ACCESSIBILITY_PREVBUTTON = 8568;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_ZOOM = 8522;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_GRAYSCALE = 8523;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_NEGATIVE_COLORS = 8524;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_COLOR_LENS = 8525;
    public static final long SA_LOGGING_EVENTID_VIBRATION_WATCH_MASTER_SWITCH = 8563;
    public static final long SA_LOGGING_EVENTID_VIBRATION_WATCH_SELECT_VIBRATION_TYPE = 8564;
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_NO_BACKUP_NEXT = 7402;
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_RESTORE_CANCEL = 7403;
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_RESTORE_RESTORE = 7404;
    /**
     * Restore options is 7401, the lowest of the setup wizard restore IDs, even though it is
     * declared after 7402 to 7404.
     */
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_RESTORE_OPTIONS = 7401;
    public static final long SA_LOGGING_EVENTID_SAVE_QUICK_SETTINGS = 8005;
    public static final long SA_LOGGING_EVENTID_SETTINGS_MOBILE_NETWORKS = 2030;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_MASTER_SWITCH = 8552;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_ACCESSIBILITY = 8553;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_VOICE_ASSISTANT = 8554;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_GRAYSCALE = 8555;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_NEGATIVE_COLORS = 8556;
    /**
     * Sits at 8538, outside the 8552 to 8556 run used by the other two-finger triple tap options,
     * so a range check over 8552 to 8556 would miss it.
     */
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_DARK_SCREEN = 8538;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_TUTORIAL = 8506;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_VOICE_ASSISTANT = 8505;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SETTINGS = 8507;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SETTINGS_VOLUME = 8509;
    public static final long SA_LOGGING_EVENTID_WIDGETS_REORDER_CANCEL = 6625;
    public static final long SA_LOGGING_EVENTID_WIDGETS_REORDER_DONE = 6626;
    public static final long SA_LOGGING_EVENTID_WIDGETS_REORDER_DROP = 6627;
    public static final long SA_LOGGING_EVENTID_WIDGETS_ADD = 6629;
    public static final long SA_LOGGING_EVENTID_TOUCH_ITEM_QUICK_SETTINGS = 8002;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_VIBRATION_FEEDBACK = 8515;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_USAGE_HINTS = 8510;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_TEXT_TO_SPEECH = 8513;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SWIPE_UP_OR_DOWN = 8512;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SOUND_FEEDBACK = 8514;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_DARK_SCREEN = 8511;
    /**
     * Widget remove is 6628, which falls between reorder drop at 6627 and add at 6629, so the
     * widget events form one unbroken run from 6625 to 6629.
     */
    public static final long SA_LOGGING_EVENTID_WIDGET_REMOVE = 6628;
    public static final long SA_LOGGING_EVENTID_SWIPE_UP_OR_DOWN = 8520;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_DELETE_ESIM = 2702;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_MANAGE_SUBSCRIPTION = 2701;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_MORE_ADD_NETWORK = 2703;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_MORE_RESETMOBILENETWORKS = 2704;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_UNSUBSCRIPTION = 2706;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SERVICE_PROVIDER = 2707;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SERVICE_STATE = 2708;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SELECT_NETWORK = 2711;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SETTINGS = 2712;
    public static final long SA_LOGGING_EVENTID_SIM_CHANGED_2ESIM_SELECT_NETWORK = 2713;
    public static final long SA_LOGGING_EVENTID_SIM_CHANGED_2ESIM_SELECT_SETTINGS = 2714;
    public static final long SA_LOGGING_EVENTID_SIM_CHANGED_MORE_ADD_NETWORK = 2715;
    public static final long SA_LOGGING_EVENTID_WF_WATCHFACE_LIST_EXPAND_LIST = 1602;
    public static final long SA_LOGGING_EVENTID_WF_WATCHFACE_LIST_SELECT_WATCHFACES = 1604;
    public static final long SA_LOGGING_EVENTID_WF_CLOCK_LIST_DRAGREORDER = 1633;
    public static final long SA_LOGGING_EVENTID_WF_CLOCK_LIST_SELECT = 1631;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_TAB_SELECT = 1614;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_PREVIEW_TAP = 1615;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_CUSTOMISE_BUTTON = 1600;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_DOWNLOAD_STUB_WF = 1607;
    /**
     * Shares 1602 with SA_LOGGING_EVENTID_WF_WATCHFACE_LIST_EXPAND_LIST, so the two actions arrive
     * as the same event ID and differ only by where they are sent from.
     */
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_GOTO_MY_WATCHFACES = 1602;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_SELECT_CATEGORY = 1605;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_SELECT_CATEGORY_WF = 1606;
    /**
     * Shares 1604 with SA_LOGGING_EVENTID_WF_WATCHFACE_LIST_SELECT_WATCHFACES; changing one of the
     * two values splits events that are currently counted together.
     */
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_SELECT_MYWATCHFACES = 1604;
    public static final long SA_LOGGING_EVENTID_WF_MENU_WFORDER = 1622;
    public static final long SA_LOGGING_EVENTID_WF_MENU_SHARE = 1623;
    public static final long SA_LOGGING_EVENTID_WF_MENU_WFORDER_RECENT = 1624;
    public static final long SA_LOGGING_EVENTID_WF_MENU_WFORDER_CUSTOM = 1625;
    public static final long SA_LOGGING_EVENTID_WF_MENU_SETTINGS = 1634;
    public static final long SA_LOGGING_EVENTID_WF_SHARE_WATCHFACE = 1517;
    public static final long SA_LOGGING_EVENTID_WF_TAB_UNINSTALL = 1500;
    public static final long SA_LOGGING_EVENTID_WF_TAB_GALAXY_APPS = 1508;
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_DONE = 1513;
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_POPUP_CANCEL = 1514;
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_POPUP_UNINSTALL = 1515;
    public static final long SA_LOGGING_EVENTID_UNHIDE_BUTTON = 1646;
    /**
     * The misspelling in the constant name is part of its identifier; renaming it means changing
     * every caller, while the logged value stays 1640.
     */
    public static final long SA_LOGGING_EVENTID_UNISTALL_BUTTON = 1640;
    public static final long SA_LOGGING_EVENTID_UP_BUTTON = 1000;
    public static final long SA_LOGGING_EVENT_CONN_NOTI = 2198;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_CANCEL = 1612;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_SAMPLER = 1610;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_SAVE = 1613;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_USER_CUSTOM = 1611;
    public static final long SA_LOGGING_EVENTID_WATCHCARD_INFO_NO_SUGGESTION = 1014;
    public static final long SA_LOGGING_EVENT_CMC_SETUP = 2326;
    public static final long SA_LOGGING_EVENT_ID_LABS = 2038;
    public static final long SA_LOGGING_EVENT_ID_LABS_MUTE = 2800;
    public static final long SA_LOGGING_EVENT_ID_LABS_MUTE_SWITCH = 2801;
    public static final long SA_LOGGING_EVENT_ID_LABS_ANSWER_CALLS = 2803;
    public static final long SA_LOGGING_EVENT_ID_LABS_ANSWER_CALLS_SWITCH = 2804;
    /**
     * Zero here is a real event ID passed to the logger like any other, not a "no event" marker,
     * so code must not test for zero to mean unset.
     */
    public static final long SA_LOGGING_EVENT_ID_DRAWER_OPEN = 0;
    /**
     * RAM, storage, battery, find-my-watch and the generic up button all share ID 1000, so an
     * up-button event cannot be traced back to its screen by ID alone; the screen has to come from
     * elsewhere in the log call.
     */
    public static final long SA_LOGGING_EVENT_ID_RAM_UP = 1000;
    public static final long SA_LOGGING_EVENT_ID_STORAGE_UP = 1000;
    public static final long SA_LOGGING_EVENT_ID_FMW_UP_BUTTON = 1000;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_UP = 1000;
    /**
     * Find-my-watch, storage, RAM and battery events count upward from 3010 to 3032 with no gaps,
     * so the next free ID in this group is 3033.
     */
    public static final long SA_LOGGING_EVENT_ID_FMW_ALERT_START = 3010;
    public static final long SA_LOGGING_EVENT_ID_FMW_LOCATE_GEAR = 3011;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY = 3012;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY_REMOTE_LOCK = 3013;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY_RESET_WATCH = 3014;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY_REACTIVATION_LOCK = 3015;
    public static final long SA_LOGGING_EVENT_ID_FMW_REMOTE_LOCK_SWITCH_STATUS = 3016;
    public static final long SA_LOGGING_EVENT_ID_FMW_RESET_GEAR_RESET = 3017;
    public static final long SA_LOGGING_EVENT_ID_STORAGE_REFRESH = 3020;
    public static final long SA_LOGGING_EVENT_ID_STORAGE_CLEAN_NOW = 3021;
    public static final long SA_LOGGING_EVENT_ID_RAM_REFRESH = 3022;
    public static final long SA_LOGGING_EVENT_ID_RAM_CLEAN_NOW = 3023;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_REFRESH = 3024;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_APP_CLICK = 3025;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_STATUS = 3026;
    public static final long SA_LOGGING_EVENT_ID_USE_DETAILS_BUTTON = 3027;
    public static final long SA_LOGGING_EVENT_ID_FMW_LOCATE_GEAR_SHOW_ON_MAP = 3028;
    public static final long SA_LOGGING_EVENT_ID_FMW_LOCATE_GEAR_OK = 3029;
    public static final long SA_LOGGING_EVENT_ID_FMW_REMOTE_LOCK_ON_OFF = 3030;
    public static final long SA_LOGGING_EVENT_ID_REACTIVATION_LOCK_SETTING = 3031;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_MODE_CLICK = 3032;
    public static final long SA_LOGGING_EVENT_ID_MAIN_CONNECT_GEAR = 1906;
    public static final long SA_LOGGING_EVENT_ID_MAIN_CONNECT_GEAR_HELP = 1908;
    public static final long SA_LOGGING_EVENT_ID_MAIN_CONNECT_GEAR_TRY_AGAIN = 1907;
    public static final long SA_LOGGING_EVENT_ID_OOBE_GET_STARTED_CONTINUE = 5151;
    public static final long SA_LOGGING_EVENT_ID_MAIN_TURN_OFF_PSM = 1052;
    public static final long SA_LOGGING_EVENT_ID_AUTO_SWITCH = 1078;
    public static final long SA_LOGGING_EVENT_ID_PSM_DIALOG_CANCEL = 1079;
    public static final long SA_LOGGING_EVENT_ID_PSM_DIALOG_TURNOFF = 1080;
    public static final long SA_LOGGING_EVENT_ID_SAMSUNG_ACCOUNT_FROM_DRAWER = 1112;
    public static final long SA_LOGGING_EVENT_ENTER_REMOTE_CONN_DETAIL = 2320;
    /**
     * The misspelling is only in the Java name; the value logged is "Default", and it is paired
     * with "PSM" as the two battery mode details.
     */
    public static final String SA_LOGGING_EVENT_DETAIL_BATTERY_DEAFULT = "Default";
    public static final String SA_LOGGING_EVENT_DETAIL_BATTERY_PSM = "PSM";
    public static final String SA_LOGGING_EVENTNAME_POPUP_CANCEL = "Popup_cancel";
    /**
     * The identifier has a tripled L, but the logged string is "Popup_uninstall".
     */
    public static final String SA_LOGGING_EVENTNAME_POPUP_UNINSTALLL = "Popup_uninstall";
    public static final String SA_LOGGING_EVENTNAME_HIDE_BUTTON = "Hide watchface";
    public static final String SA_LOGGING_EVENTNAME_UNISTALL_BUTTON = "Uninstall watchface";
    public static final String SA_LOGGING_EVENTNAME_UNHIDE_BUTTON = "Unhide watchface";
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_AUTO_BACKUP_DETAIL = "auto_backup_detail";
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_AUTO_BACKUP_VALUE = "auto_backup";
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_BACKUP = "backup_data";
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_DELETE = "manage_cloud_storage";
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_RESTORE = "restore_data";
    public static final String SA_LOGGING_EVENT_NAME_BACKUP_BACKUP_NOW = "backup_now";
    public static final String SA_LOGGING_EVENT_NAME_BACKUP_COMPLETED_BACKUP_DONE = "done_backup";
    public static final String SA_LOGGING_EVENT_NAME_BACKUP_PROGRESSING_STOP_BACKUP = "stop_backup_prog";
    public static final String SA_LOGGING_EVENT_NAME_BACKUP_PROGRESSING_STOP_BACKUP_CAL_SIZE = "stop_backup_cal_size";
    /**
     * "delete" and "done" are generic strings, so on their own they do not say that they came from
     * the delete-backup screen.
     */
    public static final String SA_LOGGING_EVENT_NAME_DELETE_BACKUP_DELETE = "delete";
    public static final String SA_LOGGING_EVENT_NAME_DELETE_BACKUP_DONE = "done";
    /**
     * This logs "up_button" with an underscore, while the About and battery screens log "Up
     * button" with a space, so the two do not match as strings.
     */
    public static final String SA_LOGGING_EVENT_NAME_BNR_ACTION_BAR_BACK_KEY = "up_button";
    public static final String SA_LOGGING_EVENT_NAME_BNR_MODE_INFO = "bnr_more_info";
    /**
     * "Up button" is the logged name on the About app, About watch and battery screens alike, so
     * these events carry the same name and need their screen ID to tell them apart.
     */
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_SAMSUNG_GEAR_APP_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_SAMSUNG_GEAR_APP_INFO_BUTTON = "App info";
    /**
     * The logged values "Checkupdate" and "Batteryusage" have no space, unlike most names here,
     * and any report keyed on these strings must use the same spelling.
     */
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_SAMSUNG_GEAR_APP_UPDATE_BUTTON = "Checkupdate";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UP_BUTTON = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_DEVICE_NAME = "Device name";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_BACKUP_AND_RESTORE = "Back up and restore";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_BATTERY_USAGE = "Batteryusage";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_BATTERY_INFO = "Battery information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_MARKETING_INFO = "Marketing information";
    /**
     * Status variants add "_Status" to the base name, for example "Marketing information" becomes
     * "Marketing information_Status"; "Unknown sources" follows the same pattern.
     */
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_MARKETING_INFO_STATUS = "Marketing information_Status";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_SOFTWARE_INFO = "Software information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_DEVICE_INFO = "Device information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_LEGAL_INFO = "Legal information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UPDATE_GEAR_SOFTWARE = "Update Gear software";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_STORAGE = "Storage";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_RAM = "RAM";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UNKNOWN_SOURCES = "Unknown sources";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UNKNOWN_SOURCES_STATUS = "Unknown sources_Status";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_SAMSUNG_ACCOUNT = "Samsung account";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_REFRESH = "Refresh";
    /**
     * The INFO_ names keep their exact mixed case, "INFO_RAM" next to "INFO_Storage", and a
     * case-sensitive match has to use them as written.
     */
    public static final String SA_LOGGING_EVENT_NAME_INFO_RAM = "INFO_RAM";
    public static final String SA_LOGGING_EVENT_NAME_INFO_STORAGE = "INFO_Storage";
    public static final String SA_LOGGING_EVENT_NAME_INFO_BATTERY = "INFO_Battery";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_APP_CLICK = "Check use details by app";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_STATUS = "Battery_Status";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_MODE_CLICK = "Battery management";
}
