package com.samsung.android.gearoplugin.constant;

/**
 * These are logging ids only and no behaviour depends on them. Screen ids and status ids are
 * Strings, while event ids are longs, so a constant must be passed to the matching parameter type.
 * Values are not unique across groups, and several are repeated on purpose or by group.
 */
public class GlobalConst {

    // sa logging
    public static final String SA_LOG_SCREEN_ID_COMMON = "100";
    /**
     * Screen ids are kept as decimal text. Compare them with equals, not ==, when matching a
     * received id.
     */
    public static final String SA_LOG_SCREEN_ID_APP_NOTIFICATION = "101";

    // get more from watch
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_BACK_KEY = 1000L;
    /**
     * At 1 this is far below the four-digit range the other event ids use. It still counts as a
     * valid id because nothing here limits the range.
     */
    public static final long SA_LOG_EVENT_ID_MORE_OPTION = 1L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH = 9005L;

    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_ANIMATION = 9008L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_ANIMATION_NEXT = 9009L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_ANIMATION_PREVIOUS = 9010L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_TRY_IT = 9011L;

    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_PREVIOUS = 9012L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_NEXT = 9013L;

    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_PREVIOUS = 1900L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_NEXT = 1901L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_DND_OFF = 1902L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_GN_OFF = 1903L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_THEATER_OFF = 1904L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_UPS_OFF = 1905L;


    public static final String SA_LOG_SCREEN_ID_DRAWER = "250";

    public static final long SA_LOG_EVENT_ID_DRAWER_DISCONNECT = 1025L;
    public static final long SA_LOG_EVENT_ID_DRAWER_CONNECT_NEW_GEAR = 1026L;
    public static final long SA_LOG_EVENT_ID_DRAWER_USER_MANUAL = 1027L;
    public static final long SA_LOG_EVENT_ID_DRAWER_HELP = 1028L;
    public static final long SA_LOG_EVENT_ID_DRAWER_AUTO_SWITCH = 1031L;
    public static final long SA_LOG_EVENT_ID_DRAWER_CURRENT_SELECTED = 1032L;
    public static final long SA_LOG_EVENT_ID_DRAWER_OTHER_SELECTED = 1033L;

    public static final long SA_LOG_EVENT_ID_DRAWER_CONTACT_US = 1030L;
    public static final long SA_LOG_EVENT_ID_INFO_PPMT = 1046L;
    public static final long SA_LOG_EVENT_ID_INFO_PPMT_PREVIOUS = 1047L;
    public static final long SA_LOG_EVENT_ID_INFO_PPMT_NEXT = 1048L;

    /**
     * This holds the same value, 1000, as SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_BACK_KEY. Which back
     * press an event came from can only be told by the screen id sent with it.
     */
    public static final long SA_LOG_EVENT_ID_SOS_BACK = 1000L;
    public static final long SA_LOG_EVENT_ID_SOS_SWITCH = 3000L;
    public static final long SA_LOG_EVENT_ID_SOS_CALL = 3001L;
    public static final long SA_LOG_EVENT_ID_SOS_COUNT = 3002L;
    public static final long SA_LOG_EVENT_ID_SOS_SWITCH_STATUS = 3003L;
    public static final long SA_LOG_EVENT_ID_SOS_RECIPIENT_STATUS = 3004L;

    /**
     * The "_2" ids run alongside the unsuffixed 3000–3002 ids rather than replacing them. Both
     * sets stay defined, so callers pick one explicitly.
     */
    public static final long SA_LOG_EVENT_ID_SOS_SWITCH_2  = 3033L;
    public static final long SA_LOG_EVENT_ID_SOS_CALL_2    = 3035L;
    public static final long SA_LOG_EVENT_ID_SOS_COUNT_2   = 3037L;

    /**
     * This holds the same value, 3035, as SA_LOG_EVENT_ID_SOS_CALL_2. An event logged under either
     * one carries an identical id, so the id alone cannot tell them apart. Changing one leaves the
     * other as it is.
     */
    public static final long SA_LOG_EVENT_ID_SOS_DETECT_FALL_CALL = 3035L;
    public static final long SA_LOG_EVENT_ID_SOS_DETECT_FALL_SWITCH = 3039L;
    public static final long SA_LOG_EVENT_ID_SOS_EMERGENCY_CONTACTS = 3043L;
    public static final long SA_LOG_EVENT_ID_SOS_MAKE_SOS_CALLS_TO = 3044L;
    public static final long SA_LOG_EVENT_ID_SOS_SEND_SOSES = 3045L;
    public static final long SA_LOG_EVENT_ID_SOS_DETECT_FALLS = 3046L;

    /**
     * These names are sent as readable labels next to the matching SA_LOG_EVENT_ID_SOS_* ids.
     * Changing the text changes what is recorded, not which event fires.
     */
    public static final String SA_LOG_EVENT_NAME_SOS_SWITCH = "Send SOSes Switch";
    public static final String SA_LOG_EVENT_NAME_SOS_DETECT_FALL_SWITCH = "Detect Falls Switch";
    public static final String SA_LOG_EVENT_NAME_SOS_COUNT = "Count down before sending";
    public static final String SA_LOG_EVENT_NAME_SOS_CALL = "Make SOS Calls";
    public static final String SA_LOG_EVENT_NAME_SOS_EMERGENCY_CONTACTS = "Emergency contacts";
    public static final String SA_LOG_EVENT_NAME_SOS_MAKE_SOS_CALLS_TO = "Make SOS calls to";
    public static final String SA_LOG_EVENT_NAME_SOS_SEND_SOSES= "Send SOSes";
    public static final String SA_LOG_EVENT_NAME_SOS_DETECT_FALLS= "Detect Falls";

    /**
     * These are transition labels logged with a switch event. The text is what gets recorded, so
     * editing it splits old and new entries.
     */
    public static final String SA_LOG_OFF_TO_ON = "Off->On";
    public static final String SA_LOG_ON_TO_OFF = "On->Off";

    public static final String SA_LOG_SCREEN_ID_APPS = "202";
    public static final String SA_LOG_SCREEN_ID_APPS_MANAGE = "290";
    public static final String SA_LOG_SCREEN_ID_APPS_UNINSTALL = "291";
    public static final String SA_LOG_SCREEN_ID_APPS_REORDER = "292";
    public static final String SA_LOG_SCREEN_ID_ACCESSIBILITY = "850";
    public static final String SA_LOG_SCREEN_ID_AUDIO_ENHANCEMENTS = "856";
    public static final String SA_LOG_SCREEN_ID_COLOR_LENS = "855";
    public static final String SA_LOG_SCREEN_ID_ADVANCED_SETTINGS = "857";
    public static final String SA_LOG_SCREEN_ID_BATTERY = "309";
    public static final String SA_LOG_SCREEN_ID_DETECT_FALLS = "311";
    public static final String SA_LOG_SCREEN_ID_ABOUT_WATCH = "239";
    public static final String SA_LOG_SCREEN_ID_ADVANCED_FEATURES = "226";
    public static final String SA_LOG_SCREEN_ID_APP_DETAIL = "203";
    public static final String SA_LOG_SCREEN_ID_AUTO_LOW_BRIGHTNESS = "222";

    public static final String SA_LOG_SCREEN_ID_APP_HIDE = "652";

    public static final String SA_LOG_SCREEN_ID_CUSTOMIZATION_SERVICE = "281";
    public static final String SA_LOG_SCREEN_ID_DATA_MANAGEMENT = "284";
    public static final String SA_LOG_SCREEN_ID_DELETE_BACKUP = "750";
    public static final String SA_LOG_SCREEN_ID_DELETE_BACKUP_DELETE = "751";
    public static final String SA_LOG_SCREEN_ID_BEZEL_WAKE_UP = "229";
    public static final String SA_LOG_SCREEN_ID_FMW_ALERT = "301";
    public static final String SA_LOG_SCREEN_ID_FMW_SECURITY = "302";
    public static final String SA_LOG_SCREEN_ID_FMW_REMOTE_LOCK = "303";
    public static final String SA_LOG_SCREEN_ID_FMW_RESET_GEAR = "304";
    public static final String SA_LOG_SCREEN_ID_GENERAL = "253";
    public static final String SA_LOG_SCREEN_ID_ABOUT_SAMSUNG_GEAR_APP = "237";
    public static final String SA_LOG_SCREEN_ID_ACCOUNT_AND_BACKUP = "251";
    public static final String SA_LOG_SCREEN_ID_BACKUP = "760";
    public static final String SA_LOG_SCREEN_ID_DISPLAY = "221";
    public static final String SA_LOG_SCREEN_ID_DOUBLE_PRESS_HOME_KEY = "227";
    public static final String SA_LOG_SCREEN_ID_DISCOVER_TAB = "195";
    /**
     * Despite sitting between screen ids, this is an event id, as its long type shows.
     */
    public static final long SA_LOG_EVENT_ID_WATCHFACE_TAB = 1064L;

    public static final String SA_LOG_SCREEN_ID_BACKGROUND_STYLE = "225";

    public static final String SA_LOG_SCREEN_ID_DO_NOT_DISTURB = "232";
    public static final long SA_LOG_EVENT_ID_DISCOVER_TAB = 1101L;


    public static final long SA_LOG_EVENT_ID_DRAWER_MANAGE_DEVICES = 1111L;
    public static final long SA_LOG_EVENT_ID_DRAWER_APP_NOTIFICATION = 1110L;
    public static final long SA_LOG_EVENT_ID_INFO_TAB = 1100L;


    public static final String SA_LOG_SCREEN_CF = "606";
    public static final String SA_LOG_SCREEN_CF_POPUP = "604";
    public static final String SA_LOG_SCREEN_CF_CDMA = "607";
    public static final String SA_LOG_SCREEN_AUTO_CF_OOBE = "600";
    public static final String SA_LOG_SCREEN_AUTO_CF = "601";
    public static final String SA_LOG_SCREEN_ID_AUTO_BACKUP_HELP = "773";
    public static final String SA_LOG_SCREEN_ID_BACKUP_COMPLETED = "763";
    public static final String SA_LOG_SCREEN_ID_BACKUP_PROGRESSING = "762";
    public static final long SA_LOGGING_VIEW_APP_UPDATE_TIP = 1035L;
    public static final long SA_LOGGING_TAP_SOFTWARE_UPDATE = 1039L;

    /**
     * These are detail values sent as lowercase tokens, not ids. Their text is the logged value.
     */
    public static final String SA_LOGGING_VALUE_SETUPWIZARD_RESTORE_OPTION_CHECK_FOR_BACKUP = "check_for_backup";
    public static final String SA_LOGGING_VALUE_SETUPWIZARD_NO_BAKUP_AUTO_BACKUP_ON = "on";
    public static final String SA_LOGGING_VALUE_SETUPWIZARD_NO_BAKUP_AUTO_BACKUP_OFF = "off";
    public static final String SA_LOGGING_VALUE_SETUPWIZARD_RESTORE_OPTION_SKIP = "skip_for_now";
    public static final long SA_LOGGING_VIEW_MY_APPS_TIP = 1037L;

    /**
     * The card ids are Strings of the same form as screen ids, not longs like event ids.
     */
    public static final String SA_LOGGING_TRANSACTION_CARD_1 = "1009";
    public static final String SA_LOGGING_TRANSACTION_CARD_2 = "1010";

    // hw spec
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_SWIPE_NEXT = 5140L;
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_SWIPE_PREV = 5141L;
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_NEXT = 5139L;

    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_PREV = 5150L;

    // notification
    public static final long SA_LOGGING_TUTORIAL_NOTI_SWIPE_PREV = 5144L;
    public static final long SA_LOGGING_TUTORIAL_NOTI_SETTINGS = 5142L;
    public static final long SA_LOGGING_TUTORIAL_NOTI_DONE = 5143L;
    public static final long SA_LOGGING_TUTORIAL_NOTI_PREV = 5151L;

    // tutorial
    public static final long SA_LOGGING_TUTORIAL_TIP_VIEW = 1062L;
    public static final long SA_LOGGING_TUTORIAL_TIP_CLOSE = 1061L;

    public static final long SA_LOGGING_TUTORIAL_HOME_STRUCTURE_NEXT = 5136L;
    public static final long SA_LOGGING_TUTORIAL_HOME_STRUCTURE_SWIPE = 5137L;

    // edit drawer
    public static final long SA_LOGGIN_EVENTID_REORDER_MOVE_APP = 2921;
    public static final long SA_LOGGIN_EVENTID_REORDER_MOVE_APP_OTHER_PAGE  = 2922;
    public static final long SA_LOGGIN_EVENTID_REORDER_MOVE_PAGE = 2923;
    public static final long SA_LOGGIN_EVENTID_REORDER_CANCEL = 2924;
    public static final long SA_LOGGIN_EVENTID_REORDER_SAVE = 2925;

    // watch software update
    public static final long SA_LOGGING_UPDTAE_GEAR_SOFTWARE_UPDTAE_NOW = 7000L;
    public static final long SA_LOGGING_UPDTAE_GEAR_SOFTWARE_AUTO_UPDTAE = 7001L;
    public static final long SA_LOGGING_STATUS_UPDTAE_GEAR_SOFTWARE_AUTO_UPDTAE = 7002L;

    // display
    public static final long SA_LOGGING_WAKE_UP_GESTURE = 2182L;
    public static final long SA_LOGGING_WATER_LOCK_MODE = 2184L;
    public static final long SA_LOGGING_TOUCH_SENSITIVITY = 2185L;
    public static final long SA_LOGGING_THEATER_MODE = 2194L;

    // sound and vibration
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_SOUND_MODE = "2117";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_VIBRATE_WITH_SOUND = "2118";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_VIBRATION_INTENSITY = "2119";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_LONG_VIBRATION = "2120";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_RINGTONE = "2121";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_RINGTONE_VIBRATION = "2122";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_NOTIFICATION_SOUND = "2123";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_NOTIFICATION_VIBRATION = "2124";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_TOUCH_SOUNDS = "2125";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_MUTE_DURATION = "2222";

    // system sounds and vibrations
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_TICKING_SOUND = 2224L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_TOUCH_SOUND = 2223L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_HOURLY_CHIME = 2225L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_SCREEN_LOCK_SOUND = 2226L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_CHARGING_SOUND = 2227L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_DIALING_KEYPAD_TONE = 2228L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_VIBRATION_FEEDBACK = 2229L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_TOUCH_BEZEL = 2230L;
    public static final long SA_LOGGING_THEATER_MODE_DURATION = 2231L;
    public static final long SA_LOGGING_TOUCH_WAKE_UP = 2253L;

    // volume
    public static final String SA_LOGGING_STATUS_VOLUME_RINGTONE = "2132";
    public static final String SA_LOGGING_STATUS_VOLUME_ACCESSIBILITY = "2133";
    public static final String SA_LOGGING_STATUS_VOLUME_MEDIA = "2134";
    public static final String SA_LOGGING_STATUS_VOLUME_NOTIFICATIONS = "2135";
    public static final String SA_LOGGING_STATUS_VOLUME_SYSTEM = "2136";
    public static final String SA_LOGGING_STATUS_VOLUME_BIXBY_VOICE = "2137";

    // volume
    public static final long SA_LOGGING_VOLUME_ACCESSIBILITY = 2128L;
    /**
     * This long value 2132 equals the string SA_LOGGING_STATUS_VOLUME_RINGTONE. Event ids are
     * longs and status ids are strings, so the two never meet at compile time. Any lookup that
     * compares them as text would match both.
     */
    public static final long SA_LOGGING_VOLUME_BIXBY_VOICE = 2132L;
    public static final long SA_LOGGING_VOLUME_MEDIA = 2129L;

    public static final long SA_LOGGING_VOLUME_NOTIFICATIONS = 2130L;
    public static final long SA_LOGGING_VOLUME_RINGTONE = 2127L;
    public static final long SA_LOGGING_VOLUME_SYSTEM = 2131L;

    // DO NOT DISTURB
    public static final long SA_LOGGING_SYNC_DO_NOT_DISTURB_SWITCH = 2601L;
    public static final String SA_LOGGING_STATUS_SYNC_DO_NOT_DISTURB = "2603";

    // input
    public static final long SA_LOGGING_VIBRATION_INTENSITY_ITEM = 2137L;
    /**
     * Input statuses are not in name order: sound is 8221 and vibration is 8222.
     */
    public static final String SA_LOGGING_STATUS_INPUT_PREDICTIVE_TEXT = "8217";
    public static final String SA_LOGGING_STATUS_INPUT_VIBRATION = "8222";
    public static final String SA_LOGGING_STATUS_INPUT_SOUND = "8221";


    /**
     * Grayscale is 8527 and negative colors is 8528, with zoom at 8526 declared further down.
     * Together they form one 8526–8528 block split across the file.
     */
    public static final String SA_LOGGING_STATUS_VISIBILITY_ENHANCEMENTS_NEGATIVE_COLORS = "8528";
    public static final String SA_LOGGING_STATUS_VISIBILITY_ENHANCEMENTS_GRAYSCALE = "8527";



    /*
     * LABS
     */
    public static final String SA_LOGGING_STATUS_LABS_ANSWER_CALLS = "2805";
    public static final String SA_LOGGING_STATUS_LABS_MUTE = "2802";

    /**
     * Connection status.
     */
    public static final String SA_LOGGING_STATUS_REMOTE_CONN_STATUS = "2322";

    /**
     * SamsungAccount account sign.
     */
    public static final String SA_LOGGING_STATUS_SAMSUNG_ACCOUNT_SIGNED = "2328";

    public static final String SA_LOGGING_STATUS_VISIBILITY_ENHANCEMENTS_ZOOM = "8526";

    public static final String SA_LOGGING_STATUS_SWIPE_UP_OR_DOWN = "8521";
    public static final String SA_LOGGING_STATUS_SCREEN_READER_SOUND_FEEDBACK = "8518";
    public static final String SA_LOGGING_STATUS_SCREEN_READER_VIBRATION_FEEDBACK = "8519";
    public static final String SA_LOGGING_STATUS_NOTIFICATION_REMINDER_MASTER_SWITCH = "8549";
    public static final String SA_LOGGING_STATUS_NOTIFICATION_REMINDER_VIBRATE = "8550";
    public static final String SA_LOGGING_STATUS_NOTIFICATION_REMINDER_INTERVAL = "8551";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_MASTER_SWITCH = "8557";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_ACCESSIBILITY = "8558";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_VOICE_ASSISTANT = "8559";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_GRAYSCALE = "8560";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_NEGATIVE_COLORS = "8561";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_NUMBER_OF_ACTIVATED_ITEMS = "8562";
    public static final String SA_LOGGING_STATUS_VIBRATION_WATCH_MASTER_SWITCH = "8565";
    public static final String SA_LOGGING_STATUS_VIBRATION_WATCH_SELECT_VIBRATION_TYPE = "8566";
    public static final String SA_LOGGING_STATUS_SETUPWIZARD_ACCESSIBILITY_NEXT_BUTTON = "8569";

    public static final String SA_LOGGING_STATUS_SCREEN_READER_VOICE_ASSISTANT = "8508";

    public static final String SA_LOGGING_STATUS_REACTIVATION_LOCK_SETTING = "3018";

    /**
     * The int literal 2600 widens to long. It pairs with SA_LOGGING_SYNC_DO_NOT_DISTURB_SWITCH,
     * declared earlier.
     */
    public static final long SA_LOGGING_SYNC_DO_NOT_DISTURB_MENU = 2600;

}
