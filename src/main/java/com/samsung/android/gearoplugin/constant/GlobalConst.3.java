package com.samsung.android.gearoplugin.constant;

/**
 * Shared constants for message IDs, preference keys and logging IDs. Several int values here
 * appear under more than one name, so code that switches on them cannot list both names as
 * separate cases.
 */
public class GlobalConst {
	/**
	 * Message IDs fall into numeric bands (4xxx, 5xxx, 7xxx, 8xxx, 9xxx). A new ID must not reuse
	 * a number already taken in its band, or a switch over these values will send it to the wrong
	 * handler.
	 */
	public static final int JSON_MESSAGE_LOGIN_STATE_TO_TSHARE = 5047;
	public static final int JSON_MESSAGE_MGR_SETTING_APPS_ORDER_TYPE_REQ = 4048;
	public static final int JSON_MESSAGE_PUSH_APPS_LIST_DISABLED_REQ = 7008;
	public static final int JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE = 4041;
	public static final int JSON_MESSAGE_REPORT_DIAGNOSTIC_FROM_GEAR = 5062;
	public static final int JSON_MESSAGE_REQUEST_APP_INFO_FROM_APPSIDE = 7052;
	public static final int JSON_MESSAGE_REQUEST_BACKUP_ITEMS_FROM_GEAR = 8001;
	public static final int JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE = 5015;
	public static final int JSON_MESSAGE_REQUEST_FMG_DISABLE_CALLFORWARDING_GEAR = 5017;
	public static final int JSON_MESSAGE_REQUEST_HANDLE_RESET_GEAR_FROM_APPSIDE = 5029;
	public static final int JSON_MESSAGE_REQUEST_RESTORE_ITEMS_FROM_GEAR = 8003;
	public static final int JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE = 5013;
	public static final int JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE = 5012;
	public static final int JSON_MESSAGE_REQUEST_START_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5007;
	public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5008;
	public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE = 4003;
	public static final int JSON_MESSAGE_REQUEST_WEARABLE_LOCATION_FROM_APPSIDE = 5018;
	public static final int JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE = 5016;
	public static final int JSON_MESSAGE_REQ_OPEN_APP = 9103;
	public static final int JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR = 8002;
	public static final int JSON_MESSAGE_RESPONSE_CHANGE_HOST_LOCATION = 5027;
	public static final int JSON_MESSAGE_RESPONSE_DISABLECALLFORWARDING_FROM_WEARABLE = 4023;
	public static final int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_ALERTSTART_FROM_WEARABLE = 4016;
	public static final int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE = 4004;
	public static final int JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE = 4006;
	public static final int JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR = 8004;
	/**
	 * This has the same value, 4044, as JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE. A
	 * receiver that sees 4044 cannot tell the two apart by number alone.
	 */
	public static final int JSON_MESSAGE_RESPONSE_SCREENLOCK_FROM_WEARABLE = 4044;
	public static final int JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR = 8005;
	public static final int JSON_MESSAGE_RESPONSE_WEARABLE_LOCATION_FROM_WEARABLE = 4015;
	public static final int JSON_MESSAGE_SAFETY_ADT_AVAILABLE_GEAR_RESPONSE = 7051;
	public static final int JSON_MESSAGE_SEND_REQUEST_WATCHFACE_RESOURCE_FROM_APPSIDE = 5038;
	public static final int JSON_MESSAGE_SEND_SETTING_RESULT_DATA = 5009;
	public static final int JSON_MESSAGE_SETTING_AUTO_UPDATE = 5045;
	public static final int JSON_MESSAGE_SETTING_AUTO_UPDATE_NOTIFICATION_SETTING = 5046;
	public static final int JSON_MESSAGE_SETTING_CALLFORWARDING_ACTIVATE_FROM_APPSIDE = 5026;
	public static final int JSON_MESSAGE_SETTING_CHANGE_GEARNUMBER_FROM_APPSIDE = 5025;
	/**
	 * This has the same value, 5049, as JSON_MESSAGE_SET_PSM_OFF_ON. Both cannot appear as cases
	 * in one switch statement.
	 */
	public static final int JSON_MESSAGE_SETTING_GEAR_BATTERY_USAGE_RESPONSE = 5049;
	public static final int JSON_MESSAGE_SETTING_GEAR_PACKAGE_SIZE_RESPONSE = 5054;
	public static final int JSON_MESSAGE_SETTING_GEAR_RAM_CLEANED_RESPONSE = 5053;
	public static final int JSON_MESSAGE_SETTING_GEAR_RAM_USAGE_RESPONSE = 5051;
	public static final int JSON_MESSAGE_SETTING_GEAR_SMART_MANAGER_RESPONSE = 5052;
	public static final int JSON_MESSAGE_SETTING_GEAR_STORAGE_GEAR_RESPONSE = 5035;
	public static final int JSON_MESSAGE_SETTING_READING_CALLFORWARD_SETTINGS_FROM_APPSIDE = 5030;
	public static final int JSON_MESSAGE_SETTING_SMART_REPLY_FROM_APPSIDE = 5043;
	public static final int JSON_MESSAGE_SET_FONT_FROM_APPSIDE = 5020;
	public static final int JSON_MESSAGE_SET_HIDE_APSS_FROM_APPSIDE = 5055;
	public static final int JSON_MESSAGE_SET_IME_FROM_APPSIDE = 5024;
	public static final int JSON_MESSAGE_SET_MYAPSS_DATA_FROM_APPSIDE = 5041;
	public static final int JSON_MESSAGE_SET_MYAPSS_REORDER_FROM_APPSIDE = 5042;
	public static final int JSON_MESSAGE_SET_PRIMARY_CONTACTS_FROM_APPSIDE_NS = 5044;
	/**
	 * This shares 5049 with JSON_MESSAGE_SETTING_GEAR_BATTERY_USAGE_RESPONSE, so any dispatch on
	 * 5049 handles both.
	 */
	public static final int JSON_MESSAGE_SET_PSM_OFF_ON = 5049;
	public static final int JSON_MESSAGE_SET_RUNESTONE_SETTING_FROM_APPSIDE = 5063;
	public static final int JSON_MESSAGE_SET_SETTING_GESTURE_FROM_APPSIDE = 5005;
	public static final int JSON_MESSAGE_SET_SETTING_POWERKEYDOUBLE_FROM_APPSIDE = 5006;
	public static final int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE = 5010;
	public static final int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE_UNCONDITIONALLY = 5011;
	public static final int JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE = 5004;
	public static final int JSON_MESSAGE_SET_WIDGETS_REORDER_FROM_APPSIDE = 7054;
	public static final int JSON_MESSAGE_SHOW_HOST_LOCATION_SETTING_FROM_WEARABLE = 4027;
	public static final int JSON_MESSAGE_SHOW_ON_GEAR_REQ = 7011;
	public static final int JSON_MESSAGE_SOS_REQUEST_SYNC_IND = 5071;
	/**
	 * The three SOS sync IDs are 5071, 5074 and 5076. The numbers between them are not declared in
	 * this class.
	 */
	public static final int JSON_MESSAGE_SOS_REQUEST_SYNC_IND_RES = 5076;
	public static final int JSON_MESSAGE_SOS_REQUEST_UNCONDITIONALLY_SYNC_IND = 5074;
	public static final int JSON_MESSAGE_STOP_CALLFORWARDING = 4029;
	public static final int JSON_MESSAGE_STOP_READING_CALLFORWARDING = 4036;
	public static final int JSON_MESSAGE_SYNC_WIFI_AP_DATA_FROM_APPSIDE = 5039;
	public static final int JSON_MESSAGE_TEXT_TEMPLATE_IN_EDIT_MODE_REQ = 7053;
	public static final int JSON_MESSAGE_UPDATE_CR_LIST_REQ_FROM_WEARABLE = 9195;
	public static final int JSON_MESSAGE_UPDATE_QM_LIST_REQ_FROM_WEARABLE = 9197;
	public static final int JSON_MESSAGE_UPS_MODE_RESPONSE_FROM_WEARABLE = 4049;
	public static final int JSON_MESSAGE_WATCH_CMC_REGISTER_REQ = 5061;
	/**
	 * This shares 4044 with JSON_MESSAGE_RESPONSE_SCREENLOCK_FROM_WEARABLE.
	 */
	public static final int JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE = 4044;
	public static final int JSON_MESSAGE_WATCH_INFO_UPDATE = 9910;
	/**
	 * Unlike most keys here, this field is not final, so any code can reassign it at run time.
	 * Every reader then sees the new value.
	 */
	public static String KEY_APP_VERSION_CODE = "appversioncode";
	public static String KEY_ESIM_OPERATOR_LIST = "esim_operator_list";
	public static String KEY_PREV_UPDATE_CANCEL_COUNT = "prev_update_cancel_count";
	public static String KEY_UPDATE_NEEDED = "update_needed";
	/**
	 * This is an absolute path under the app's private data directory. It ends with a slash, so
	 * callers can append a file name directly.
	 */
	public static final String LOG_SAVE_PATH = "/data/data/com.samsung.android.gearoplugin/files/";
	public static final int MANAGER_CHANNEL_ID = 101;
	/**
	 * The upper bound is ten million (10,000,000) elements. As an int it stays well below
	 * Integer.MAX_VALUE.
	 */
	public static final int MAX_ARRAY_SIZE_LIMIT = 10000000;
	public static final String MESSAGE_ID_FALL_DETECTION_REQ = "sosrequests-falldetection-req";
	public static final String MESSAGE_ID_FALL_DETECTION_RES = "sosrequests-falldetection-rsp";
	public static final String MESSAGE_ID_INIT_FALL_DETECTION_RES = "sosrequests-initializefalldetection-rsps";
	public static final String MESSAGE_ID_INIT_SOS_REQUEST_RES = "sosrequests-initializesendsosrequests-rsp";
	public static final String MESSAGE_ID_SOS_REQUEST_REQ = "sosrequests-sendsosrequests-req";
	public static final String MESSAGE_ID_SOS_REQUEST_RES = "sosrequests-sendsosrequests-rsp";
	public static final String MOBILE_NETWORK_SELECT_PREF = "mobile_network_select_pref";
	public static final String MODEL_NAME_ICONX = "Gear IconX";
	public static final String MODEL_NAME_NECKLET = "Gear Circle";
	public static final int MONOGRAM_MAX_INPUT_LENGTH = 30;
	/**
	 * The uninstall result codes form the contiguous range 1989 to 2002. Each type has a SUCCEEDED
	 * code one below its FAILED code, for example 1990 and 1991 for clock. A new code placed
	 * inside this range would collide with an existing one.
	 */
	public static final int MSG_CLOCK_UNINSTALL_FAILED = 1991;
	public static final int MSG_CLOCK_UNINSTALL_SUCCEEDED = 1990;
	public static final int MSG_FMG_WEARABLE_LOCATION_RES = 6000;
	public static final int MSG_FONT_UNINSTALL_FAILED = 1995;
	public static final int MSG_FONT_UNINSTALL_SUCCEEDED = 1994;
	public static final int MSG_IME_UNINSTALL_FAILED = 2000;
	public static final int MSG_IME_UNINSTALL_SUCCEEDED = 1999;
	public static final int MSG_JUST_PROVIDER_UNINSTALLED = 1998;
	public static final int MSG_TTS_UNINSTALL_FAILED = 1997;
	public static final int MSG_TTS_UNINSTALL_SUCCEEDED = 1996;
	public static final int MSG_UNKNOWN_UNINSTALL_RESULT = 1989;
	public static final int MSG_WAPP_UNINSTALL_FAILED = 1993;
	public static final int MSG_WAPP_UNINSTALL_SUCCEEDED = 1992;
	public static final int MSG_WATCHFACE_UNINSTALL_FAILED = 2002;
	public static final int MSG_WATCHFACE_UNINSTALL_SUCCEEDED = 2001;
	public static final String MULTISIM_SELECT_PREF = "multisim_select_pref";
	public static final String MYAPPS_ORDER_TYPE_ALPHABET = "alphabet";
	public static final String MYAPPS_ORDER_TYPE_APPS_ORDER_XML = "appsOrderXml";
	/**
	 * These permission request codes (129, 130, 131) must differ from each other. The result
	 * callback tells the requests apart only by this number.
	 */
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 130;
	public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 129;
	public static final String NOTICES_TIP_SHOW = "notices_tip_show";
	/**
	 * This is the four-character text "null", not a null reference. Comparing a string against it
	 * with equals is a different test from checking for null.
	 */
	public static final String NULL = "null";
	public static final String NUMBER_SYNC_STATE = "number_sync_state";
	public static final int PERMISSIONS_REQUEST_CAMERA = 131;
	public static final String PHONENUMBER_SLOT1_PREF = "phone_number_slot1";
	public static final String PHONENUMBER_SLOT2_PREF = "phone_number_slot2";
	public static final String PHONETYPE_SLOT1_PREF = "phone_type_slot1";
	public static final String PHONETYPE_SLOT2_PREF = "phone_type_slot2";
	public static final String PLUGIN_DOWNLOAD_FOLDER = "PluginDownload";
	public static final String PREF_AUTO_UPDATE = "apps_auto_update";
	public static final String PREF_BACKUP_DONE = "backup_was_done";
	public static final String PREF_COMMON_INFO_PLUGIN = "PREF_COMMON_INFO_PLUGIN";
	public static final String PREF_FMG = "pref_fmg";
	public static final String PREF_FMG_POPUPMENU_TABLET = "pref_fmg_popupmenu_tablet";
	/**
	 * The stored key is the literal string "pref_fmg_roatation", spelled as shown. Changing it
	 * would stop existing saved values from being found.
	 */
	public static final String PREF_FMG_ROTATION = "pref_fmg_roatation";
	public static final String PREF_INITIALIZE_FALL_DETECTION_FROM_WATCH = "pref_initialize_fall_detection_from_watch";
	public static final String PREF_INITIALIZE_SOS_FROM_WATCH = "pref_initialize_sos_from_watch";
	public static final String PREF_IS_RECENTS_OPTION_SELECTED = "isRecentsOptionSelected";
	public static final String PREF_IS_RECENTS_OPTION_SELECTED_KEY = "isRecentsOptionSelected_key";
	public static String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE = "watchface_aod_help_bubble_pref";
	public static String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY = "isWatchAodHelpBubbleShown";
	public static String PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY = "isWatchSortByRecentsEnabled";
	public static final String PREF_ITEM_DISABLE_DIALOG_DO_NOT_AGAIN = "PrefDisableDialogDoNotAgain";
	/**
	 * The stored key is the literal "PrefEnalbeDialogDoNotAgain", spelled as shown. Saved
	 * preferences are looked up by this exact text.
	 */
	public static final String PREF_ITEM_ENABLE_DIALOG_DO_NOT_AGAIN = "PrefEnalbeDialogDoNotAgain";
	public static final String PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN = "PrefLoginToSamsungAccountDoNotAgain";
	public static final String PREF_ITEM_MULTISIM_DIALOG_DO_NOT_AGAIN = "PrefMultiSimDoNotAgain";
	public static final String PREF_KEY_APPS_ICON_MSG_STATUS = "status";
	public static String PREF_KEY_BEZEL_IMAGE_FILE_NAME = "bezel_image_file_name";
	public static final String PREF_KEY_IS_EULA_NEEDED = "isEulaNeeded";
	public static String PREF_KEY_IS_MANAGE_WF_SUPPORTED = "is_manage_wf_supported";
	public static final String PREF_KEY_IS_SETUPWIZARD_COMPLETE = "isSetupWizardComplete";
	public static final String PREF_KEY_UHM_ESSENTIAL_VERSION = "UHMEssentialVersion";
	public static final String PREF_KEY_UHM_PROVIDER_VERSION = "UHMProviderVersion";
	public static final String PREF_NAME_APPS_ICON_MSG = "pref_app_icon_msg";
	private static final String PREF_SALOG_SOS = "PrefSALogSOS";
	public static final String PREF_SCREEN_LOCK = "screenlock";
	public static final String PREF_SCREEN_LOCK_KEY = "screenlock_key";
	public static final String PREF_SETTING = "PrefSettings";
	public static String PREF_WATCHFACE_PREF_FILE = "watchfacePref";
	/**
	 * Quick-reply list types are 1 for text templates and 2 for call reject. No type uses 0.
	 */
	public static final int QUICK_CALLREJECT = 2;
	public static final int QUICK_TEXTTEMPLATE = 1;
	public static final String RAM_FREE = "ramfree";
	public static final String RAM_TOTAL = "ramtotal";
	public static final String RAM_USED = "ramused";
	public static final String REMAINING_TIME = "remtime";
	public static final String REQUESTED_TIME = "time";
	public static final int REQUEST_REINSTALL_APP = 1980;
	public static final int RESTORE_AFTER_RESET = 99;
	public static final int RESTORE_APP_DATA_PROGRESS_UPDATE = 4099;
	/**
	 * This has the same value, 4099, as RESTORE_APP_DATA_PROGRESS_UPDATE. A handler cannot
	 * separate app-install progress from app-data progress by this code alone.
	 */
	public static final int RESTORE_APP_INSTALL_PROGRESS_UPDATE = 4099;
	public static final int RESTORE_NOTIFICATION_ID = 9110;
	public static final int RESTORE_SETTINGS_PROGRESS_UPDATE = 4098;
	/**
	 * This result code is far above the small request codes used elsewhere in this class, so it
	 * does not clash with them.
	 */
	public static final int RESULT_FINISH_HMROOT_FROM_FMW = 220795;
	/**
	 * Response types run from 0 to 3, while request types (SAFETY_TYPE_*) run only 0 to 1. A value
	 * of 1 means a SOS request response in one set and fall detection in the other, so the two
	 * sets must not be mixed.
	 */
	public static final int SAFETY_RES_TYPE_FALL_DETECTION = 3;
	public static final int SAFETY_RES_TYPE_INIT_FALL_DETECTION = 2;
	public static final int SAFETY_RES_TYPE_INIT_SOS_REQUEST = 0;
	public static final int SAFETY_RES_TYPE_SOS_REQUEST = 1;
	public static final int SAFETY_TYPE_FALL_DETECTION = 1;
	public static final int SAFETY_TYPE_SOS_REQUEST = 0;
	/**
	 * Category IDs are kept as strings so the leading zeros are preserved. Parsing them as numbers
	 * would drop those zeros.
	 */
	public static final String SAMSUNGAPPS_CATEGORY_ID_CLOCK = "0000004252";
	public static final String SAMSUNGAPPS_CATEGORY_ID_FONT = "0000004276";
	public static final String SAP_PACKAGENAME = "com.samsung.accessory";
	public static final long SA_LOGGING_ABOUT_GEAR_RELATIVE_LINK_RESET = 1126L;
	public static final long SA_LOGGING_ABOUT_SAMSUNG_GEAR_APP_INFO_BUTTON = 2203L;
	/**
	 * Several logging IDs share 1000L: this one, SA_LOGGING_ABOUT_WATCH_UP_BUTTON and
	 * SA_LOGGING_ACTION_BAR_BACK_KEY. Logged events with these IDs cannot be told apart by ID.
	 */
	public static final long SA_LOGGING_ABOUT_SAMSUNG_GEAR_APP_UP = 1000L;
	public static final long SA_LOGGING_ABOUT_SAMSUNG_GEAR_APP_UPDATE_BUTTON = 2204L;
	public static final long SA_LOGGING_ABOUT_WATCH_BACKUP_AND_RESTORE = 2209L;
	public static final long SA_LOGGING_ABOUT_WATCH_BATTERY_INFO = 2381L;
	public static final long SA_LOGGING_ABOUT_WATCH_BATTERY_USAGE = 2205L;
	public static final long SA_LOGGING_ABOUT_WATCH_DEVICE_INFO = 2254L;
	public static final long SA_LOGGING_ABOUT_WATCH_DEVICE_NAME = 2214L;
	public static final long SA_LOGGING_ABOUT_WATCH_LEGAL_INFO = 2210L;
	public static final long SA_LOGGING_ABOUT_WATCH_MARKETING_INFO = 2212L;
	public static final long SA_LOGGING_ABOUT_WATCH_MARKETING_INFO_STATUS = 2216L;
	public static final long SA_LOGGING_ABOUT_WATCH_RAM = 2207L;
	public static final long SA_LOGGING_ABOUT_WATCH_SAMSUNG_ACCOUNT = 2213L;
	public static final long SA_LOGGING_ABOUT_WATCH_SOFTWARE_INFO = 2380L;
	public static final long SA_LOGGING_ABOUT_WATCH_STORAGE = 2206L;
	public static final long SA_LOGGING_ABOUT_WATCH_UNKNOWN_SOURCES = 2211L;
	public static final long SA_LOGGING_ABOUT_WATCH_UNKNOWN_SOURCES_STATUS = 2215L;
	public static final long SA_LOGGING_ABOUT_WATCH_UPDATE_GEAR_SOFTWARE = 2208L;
	public static final long SA_LOGGING_ABOUT_WATCH_UP_BUTTON = 1000L;
	public static final long SA_LOGGING_ACCESSIBILITY_RELATIVE_LINK_TOUCH_SENSITIVITY = 1125L;
	public static final long SA_LOGGING_ACCOUNT_AND_BACKUP_RELATIVE_LINK_RESET = 1123L;
	/**
	 * This is an int literal widened to long, so it equals 1000L.
	 */
	public static final long SA_LOGGING_ACTION_BAR_BACK_KEY = 1000;
	public static final long SA_LOGGING_ADVANCED_FEATURES_BEZEL_WAKE_UP = 2158L;
	public static final long SA_LOGGING_ADVANCED_FEATURES_BEZEL_WAKE_UP_SWITCH = 2159L;
}
