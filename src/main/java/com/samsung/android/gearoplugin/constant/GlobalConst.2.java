package com.samsung.android.gearoplugin.constant;

/**
 * Shared constants for the plugin: intent extra keys, preference names, JSON message ids exchanged
 * with the watch, and logging event codes. Every member is static, so nothing here depends on an
 * instance.
 */
public class GlobalConst {

    /**
     * Compile-time feature switches; because they are final and true, the compiler can drop code
     * guarded by !FLAG.
     */
    public static final boolean FEATURE_USE_CONNECTION_MANAGER = true;

    public static final boolean FEATURE_3G_CONNECTION_SETTING_IN_SETTING_ACTIVITY = true;
    public static final boolean FEATURE_3G_CONNECTION_SETTING_IN_GROUPED_ACTIVITY = true;

    public static final boolean FEATURE_GEAR3MR_MYAPPS_IN_SETTING = true;

    /**
     * A string form of false, kept here as a shared constant so callers use one spelling.
     */
    public static final String FALSE = "false";

    public final static String EXTRA_APP_ICON = "app_icon";
    public final static String EXTRA_APP_NAME = "app_name";
    public final static String EXTRA_APP_PACKAGE_NAME = "app_package_name";
    public final static String EXTRA_BATTERY_RATIO = "battery_ratio";
    public final static String EXTRA_GEARMANAGER_UPDATE_AVAILABLE = "updateAvailableForApps";
    /**
     * The package names below are static but not final, so any code can reassign them at runtime;
     * readers see whatever value was stored last.
     */
    public static String GEAROPLUGIN = "com.samsung.android.gearoplugin";
    public static String GEAR2PLUGIN = "com.samsung.android.gear2plugin";
    /**
     * GEARFIT2PLUGIN and GEARGPLUGIN hold the same package name, so a comparison against either
     * one matches the same installed plugin.
     */
    public static String GEARFIT2PLUGIN = "com.samsung.android.geargplugin";
    public static String GEARGPLUGIN = "com.samsung.android.geargplugin";
    public static String GEARRPLUGIN = "com.samsung.android.gearrplugin";
    public static String GEARPPLUGIN = "com.samsung.android.gearpplugin";
    public static String GEARMODENPLUGIN = "com.samsung.android.modenplugin";
    public static String GEARNPLUGIN = "com.samsung.android.gearnplugin";
    public static String GEAR1PLUGIN = "com.samsung.android.gear1plugin";
    /**
     * Preference file names and keys are persisted on the device, so changing a value here orphans
     * data that is already saved under the old name.
     */
    public static final String HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    public static final String HM_AUTO_SWITCH_PREFERENCE = "auto_switch_pref";
    public static final String GEAR_NUMBER_PREF = "gear_number_pref";
    public static final String HM_AUTO_SWITCH_KEY = "auto_switch_setting_value";
    public static final String HM_CONNECTION_NOTI_KEY = "connection_noti_setting_value";
    /**
     * The spelling "RECIEVED" belongs to the constant name only; the stored value is spelled
     * "received", and callers must match the value as written.
     */
    public static final String INTENT_BACKUP_FILE_RECIEVED = "intent_backup_file_received";
    public static final String INTENT_RESTORE_FILE_RECIEVED = "intent_restore_file_received";

    // Launch data
    public final static String EXTRA_LAUNCH_DATA_LAUNCH_MODE = "launch_mode";
    public final static String EXTRA_LAUNCH_DATA_TARGET_PAGE = "target_page";
    public final static String EXTRA_LAUNCH_DATA_DEVICE_NAME = "device_name";
    public final static String EXTRA_LAUNCH_DATA_DEVICE_ADDRESS = "device_address";
    public final static String EXTRA_FROM_ABOUT_BAND = "fromAboutBand";

    /**
     * This key has the same value as EXTRA_LAUNCH_DATA_DEVICE_ADDRESS, so an intent that sets both
     * keeps only the value written last, and a reader of either key gets that value.
     */
    public final static String EXTRA_LAUNCH_DATA_UHM_VERSION = "device_address";
    public final static String EXTRA_LAUNCH_DATA_OOBE_MODE = "is_oobe";
    public final static String EXTRA_LAUNCH_DATA_PAIRED_BY_TUHM = "pairedByTUHM";

    /**
     * Message ids must stay unique across every JSON_MESSAGE and FOTA_MESSAGE constant in this
     * class, because a handler switching on the id cannot tell two equal values apart.
     */
    public static final int FOTA_MESSAGE_SETUPWIZARD_COMPLETE = 9091;
    public static final int FOTA_MESSAGE_DEVICE_CONNECTION = 9092;
    public static final int FOTA_MESSAGE_LAST_UPDATE = 9093;
    public static final int FOTA_MESSAGE_SOFTWARE_UPDATE = 9094;
    /**
     * The 9101 here sits in the same integer space as the FOTA ids above; keep new ids clear of
     * every value already used.
     */
    public static final int JSON_MESSAGE_GET_APP_ICON = 9101;

    /**
     * Install source codes run from 1 to 7 with no gaps; a new source should take the next free
     * number rather than reuse one.
     */
    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_OTHER_RESERVE = 3;
    public static final int INSTALL_FROM_RESTORE = 4;
    public static final int INSTALL_FROM_SPECIAL_REQUEST = 5;
    public static final int INSTALL_FROM_AUTO_UPDATE = 6;
    public static final int INSTALL_FROM_WATCHFACE = 7;

    /**
     * Index of the home tab in the root activity's tab order.
     */
    public static final int HOME_TAB_POSITION = 0;
    public static final String FROM_INFO_TAB = "from_info_tab";
    public static final String FROM_AD_FEATURE = "from_ad_feature";

    public static final String FIELD_CF_TYPE_USSD = "USSD";
    public static final String FIELD_CF_TYPE_SS = "SS";

    /**
     * Duration in milliseconds, so 10000 is ten seconds.
     */
    public static final int GEAR_LOCK_TIMEOUT_DURATION = 10000;

    // EULA
    public static final String FMG_EULA_AGREEMENT_PREF = "FMD&FMG";
    /**
     * Two minutes written out in milliseconds: 2 * 60 * 1000 = 120000.
     */
    public static final int FMG_LOCATION_TIME_OUT_PERIOD = 2 * 60 * 1000;
    /**
     * Ten seconds in milliseconds: 10 * 1000 = 10000.
     */
    public static final int FMG_RESET_CONNECTION_TIME_OUT_PERIOD = 10 * 1000;
    /**
     * Entry point markers: FROM_INFO is 0 and FROM_DISCOVER is 1.
     */
    public static final int FROM_DISCOVER = 1;
    public static final int FROM_INFO = 0;

    /**
     * Featured content types: 0 for watch faces and 1 for apps.
     */
    public static final int FEATURED_TYPE_WATCHFACE = 0;
    public static final int FEATURED_TYPE_APPS = 1;

    /**
     * Delay in milliseconds, half a second.
     */
    public static final int FMG_RESET_BUTTON_ENABLE_TIME_OUT = 500;

    /**
     * Notification id; posting another notification with the same id replaces this one.
     */
    public static final int FMG_LOCATION_NOTIFICATION_ID = 1000;

    /**
     * Ids in this group are not in numeric order (5078, 5079, then 5070); check the whole class
     * for clashes before adding a value in the 5000s.
     */
    public static final int JSON_MESSAGE_GET_SAFTY_SETTING_REQ = 5078;
    public static final int JSON_MESSAGE_AGREEMENT_SOS_REQUEST_REQ = 5079;
    /**
     * The _RES constants here are grouped by feature, not by value, so the ids are scattered
     * rather than sequential.
     */
    public static final int JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES = 5070;

    public static final int JSON_MESSAGE_AGREEMENT_FALL_DETECTION_REQ = 5080;
    public static final int JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES = 5072;
    public static final int JSON_MESSAGE_FALL_DETECTION_SYNC_IND = 5073;
    public static final int JSON_MESSAGE_FALL_DETECTION_UNCONDITIONALLY_SYNC_IND = 5075;
    public static final int JSON_MESSAGE_FALL_DETECTION_SYNC_IND_RES = 5077;

    public static final int JSON_MESSAGE_LAUNCH_SOS_APP_REQ = 5081;
    public static final int JSON_MESSAGE_ESIM_ACTIVATION_REQ = 7006;
    public static final int JSON_MESSAGE_ESIM_ACTIVATION_RES = 7007;
    public static final int JSON_MESSAGE_AUTO_SWITCH_CONNECTION = 7001;
    public static final int JSON_MESSAGE_DIAGNOSTIC_LOG_SYNC_IND = 6028;

    public static final int JSON_MESSAGE_APP_USER_AGREEMENT_REQ = 7004;
    public static final int JSON_MESSAGE_APP_USER_AGREEMENT_FMDFMG_REQ = 7005;

    public static final int JSON_MESSAGE_BNR_INTERNAL_REQ = 8006;
    public static final int JSON_MESSAGE_ACCOUNT_LINKING_RES = 8700;
    //Account Info
    public static final int JSON_MESSAGE_ACCOUNT_INFO_RES = 5048;
    public static final int JSON_MESSAGE_ANDROID_INTENT_RES = 5050;

    //FMG_LOCK_GEAR
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE = 4034;
    public static final int JSON_MESSAGE_FMG_RESET_GEAR_RESPONSE = 4035;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_STATE_REQUEST = 4032;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_REQUEST = 4033;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_REQUEST = 4050;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE = 4051;

    //From WEARABLE
    public static final int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_WEARABLE = 4031;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PHONE_NUMBER_FROM_WEARABLE = 4039;
    public static final int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_WEARABLE = 4037;
    public static final int JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE = 4025;
    public static final int JSON_MESSAGE_CHANGE_HOST_LOCATION_FROM_WEARABLE = 4026;
    public static final int JSON_MESSAGE_LOCALE_CHANGED_FROM_WEARABLE = 4028;

    public static final int JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE = 4007;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE = 4008;
    public static final int JSON_MESSAGE_CHANGE_SETTING_GESTURE_FROM_WEARABLE = 4002;
    public static final int JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE = 4005;
    public static final int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_APPSIDE = 5028;
    public static final int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_APPSIDE = 5021;
    public static final int JSON_MESSAGE_EMAIL_LOGGING_SETTING = 5036;

    // connectivity
    public static final int JSON_MESSAGE_CHANGE_SETTING_MULTISIM_FROM_APPSIDE = 5022;

    // Palm Motion
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_APPSIDE = 5023;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_WEARABLE = 4021;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_APPSIDE = 5019;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_WEARABLE = 4022;

    public static final int JSON_MESSAGE_CHANGE_FONT_FROM_WEARABLE = 4018;

    public static final int JSON_MESSAGE_CHANGE_SETTING_INCOMING_CALL_FROM_WEARABLE = 4017;
    public static final int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_WEARABLE = 4019;
    public static final int JSON_MESSAGE_CHANGE_CALLFORWARD_AGREE_FROM_APPSIDE = 5032;//cfd
    public static final int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_APPSIDE = 5031;
    public static final int JSON_MESSAGE_CALL_FORWARDING_MENU_REFRESH = 4047;
    public static final int JSON_MESSAGE_CALL_FORWARDING_MENU_HIDDEN_STATE_FROM_WEARABLE = 4046;

    public static final int JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE = 4014;

    public static final int JSON_MESSAGE_CHANGE_SETTING_GEAR_NUMBER_FROM_WEARABLE = 4020;

    /**
     * The logging event codes below are string ids and must stay unique among the GSIM constants
     * that feed the same logger.
     */
    public static final String GSIM_LOGGING_RAM = "GR00";
    public static final String GSIM_LOGGING_RAM_CLEAN_NOW = "GR01";
    public static final String GSIM_LOGGING_RAM_REFRESH = "GR02";
    public static final String GSIM_LOGGING_STORAGE = "GS00";
    public static final String GSIM_LOGGING_STORAGE_CLEAN_NOW = "GS01";
    public static final String GSIM_LOGGING_STORAGE_REFRESH = "GS02";

    public static final String GSIM_GENERAL_MOVE_GEAR_CONTACTS = "H008";
    public static final String GSIM_GENERAL_MOVE_GEAR_CONTACTS_TO_WHERE = "H012";

    public static final String GSIM_GENERAL_LOGGING_APP_SSETTING_CLICKED = "G001";
    public static final String GSIM_GENERAL_LOGGING_SYNC_WIFI_PROFILES = "G011";
    public static final String GSIM_GENERAL_LOGGING_UNKNOWN_SOURCES = "P001";
    public static final String GSIM_STATUS_LOGGING_UNKNOWN_SOURCES = "PM10";
    public static final String GSIM_STATUS_LOGGING_AUTO_UPDATE_DESCRIPTION = "PM11";
    public static final String GSIM_GENERAL_LOGGING_AUTO_UPDATE_DESCRIPTION = "PM06";
    public static final String GSIM_GENERAL_LOGGING_NEW_VERSION_AVAILABLE_IN_DETAILS = "PM08";
    public static final String GSIM_GENERAL_LOGGING_UPDATE_CLICK_IN_ABOUTSAMSUNGGEAR = "PM09";
    public static final String GSIM_GENERAL_LOGGING_AUTO_UPDATE_NOTIFICATION = "PM07";
    public static final String GSIM_GENERAL_REMOTECONN_ON_OFF = "G009";
    public static final String GSIM_LOGGING_OOBE_AUTO_CF_BUTTON = "G002";
    public static final String GSIM_GENERAL_OOBE_RESTORE_CHECK = "C002";
    public static final String GSIM_GENERAL_DISCONNECT_FROM_MORE_OPTION = "C005";
    public static final String GSIM_GENERAL_CONNECT_FROM_MORE_OPTION = "C004";
    public static final String GSIM_GENERAL_DEVICE_INFORMATION = "H003";   // Application log

    public static final String GSIM_GENERAL_LEGAL_INFORMATION = "H004";
    public static final String GSIM_GENERAL_OPEN_SOURCE_LICENSES = "H006";
    public static final String GSIM_GENERAL_SAMSUNG_LEGAL = "H005";

    public static final String GSIM_GENERAL_CONNECTION_ON_OFF = "S004";
    public static final String GSIM_GENERAL_KEEP_GEAR_CONNECTED = "H013";   // Application log

    public static final String GSIM_STATUS_DEVICE_ALIASNAME_CHANGE = "G007";

    // application recommendation
    public static final String GSIM_GENERAL_LOGGING_APPLICATION_RECOMMENDATION_TIPS = "PM12";

    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_1_0_POP_UP = "PM14";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_1_1_POP_UP = "PM15";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_1_2_POP_UP = "PM16";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_2_0_POP_UP = "PM17";


    //Discover
    public static final String GSIM_LOGGING_VIEWMOREAPPS = "M108";
    /**
     * This code is lower case while its neighbours are upper case. Any comparison on it is
     * case-sensitive, so it must be used exactly as written.
     */
    public static final String GSIM_LOGGING_SUGGESTED_APPS = "m107";
    public static final String GSIM_LOGGING_SUGGESTED_WATCHFACES = "M109";
    public static final String GSIM_LOGGING_VIEWMOREWATCHFACES = "M110";
    public static final String GSIM_LOGGING_FEATURED_WATCHFACES = "M111";
    public static final String GSIM_LOGGING_VIEWMORE_FEATUREDWATCHFACES = "M112";

    // Restore Done
    public static final String GSIM_LOGGING_RESTORE_COMPLETED = "G024";
    public static final String GSIM_LOGGING_BACKUP_COMPLETED = "G023";
    public static final String GSIM_LOGGING_BACKUP_FAILED = "G022";

    public static final String GSIM_LOGGING_BACKUP_PH2_INITIATED = "G060";
    public static final String GSIM_LOGGING_RESTORE_PH2_INITIATED = "G061";
    public static final String GSIM_LOGGING_RESTORE_NO_OF_BACKUP_DEVICES = "G062";
    public static final String GSIM_LOGGING_RESTORE_OOBE_CHANGE_IN_DEFAULT_VALUE = "G063";

    /**
     * These plain strings, like "tab", "swipe", "INFO" and "SETTINGS", are detail values passed
     * alongside an event code, not event codes themselves.
     */
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_TAB = "tab";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_SWIPE = "swipe";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_HOME_LAUNCH = "M011";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_NOT_HOME_LAUNCH = "M012";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_SWIPE_TAB_ID = "M010";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_INFO = "INFO";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_SETTINGS = "SETTINGS";

    /**
     * Category strings for watch apps; TTS, IME and FONT each mark one non-app category.
     */
    public static final String GEAR_APP_CATEGORY_APP = "WATCH_APP";
    public static final String GEAR_APP_CATEGORY_CLOCK = "WATCH_CLOCK";  // Constant value for category Clock
    public static final String GEAR_APP_CATEGORY_TTS = "TTS";  //constant value for category TTS
    public static final String GEAR_APP_CATEGORY_IME = "IME";  //constant value for category IME
    public static final String GEAR_APP_CATEGORY_FONT = "FONT";//constant value for category FONT

    public static final String GSIM_LOGGING_BATTERY = "GB01";
    public static final String GSIM_LOGGING_BATTERY_REFRESH = "GB02";
    public static final String GSIM_LOGGING_BATTERY_USAGE_DETAIL = "GB03";

    /**
     * Detail values for logging a toggle, written as the direction of the change.
     */
    public static final String GSIM_LOGGING_ON_TO_OFF = "on_to_off";
    public static final String GSIM_LOGGING_OFF_TO_ON = "off_to_on";

    public static final String GSIM_LOGGING_REQUEST_PSM_OFF = "S901";

    public static final String GSIM_GENERAL_LOGGING_PPMT_ITEM_CLICK = "P020";
    public static final String GSIM_GENERAL_LOGGING_PPMT_ITEM_DISPLAY = "P021";

    public static final String GSIM_GENERAL_LOGGING_UNINSTALL_WAPP = "P002";
    public static final String GSIM_GENERAL_LOGGING_UNINSTALL_WATCHFACE = "P003";

    public static final String GSIM_LOGGING_WIDGETS_LAYOUT_WIDGET_ADD = "W700";
    public static final String GSIM_LOGGING_WIDGETS_LAYOUT_WIDGET_REMOVE = "W701";
    public static final String GSIM_LOGGING_WIDGETS_LAYOUT_WIDGET_REORDER = "W702";

    public static final String GSIM_LOGGING_STYLIZE_WATCHFACE = "G047";
    public static final String GSIM_LOGGING_CREATE_WATCHFACE = "G045";
    public static final String GSIM_LOGGING_REORDER_WATCHFACE = "W001";

    /**
     * Card names used as detail values when logging smart manager events.
     */
    public static final String GSIM_LOGGING_SMART_MANAGER_CARD_RAM = "RAM";
    public static final String GSIM_LOGGING_SMART_MANAGER_CARD_STORAGE = "STORAGE";
    public static final String GSIM_LOGGING_SMART_MANAGER_CARD_BATTERY = "BATTERY";

    public static final String GSIM_LOGGING_PHOTO_EDIT = "G048";
    public static final String GSIM_LOGGING_SHARE_WATCHFACE = "G052";
    public static final String GSIM_LOGGING_CUSTOMIZE_CLOCK_PACKAGE_NAME = "G050";
    public static final String GSIM_LOGGING_IDLE_CLOCK_PACKAGE_NAME = "G051";

    public static final String GSIM_MUSE_SELECT_FAQ = "M405";
    public static final String GSIM_MUSE_MY_QUESTION = "M406";
    public static final String GSIM_MUSE_CONTACT_US = "M407";

    public static final int JSON_MESSAGE_BATTERY_CARD_INFO = 7770;

    public static final String GSIM_LOGGING_SHEALTH_CARD = "M103";
    /**
     * Detail values that go with the GSIM_LOGGING_SHEALTH_CARD event code.
     */
    public static final String GSIM_LOGGING_SHEALTH_CARD_OPEN = "OPEN";
    public static final String GSIM_LOGGING_SHEALTH_CARD_INSTALL = "INSTALL";

    public static final String GSIM_LOGGING_SMART_MANAGER = "M102";
    public static final String GSIM_LOGGING_BATTERY_CARD_OPEN = "M101";

    public static final String GEAR_FOTA_RECOMMENDATION_TIP_SHOW = "gear_fota_recommendation_tip_show";

    public static final String GSIM_GENERAL_LOGGING_ON_BUTTON_CLICK_TIPS = "PM18";
    public static final String GSIM_GENERAL_LOGGING_CANCEL_BUTTON_CLICK_TIPS = "PM19";


    /**
     * The key and its value are the same string.
     */
    public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";

    public static final String GSIM_GENERAL_LOGGING_USE_GEAR_AGAIN = "P022";
}
