package com.samsung.android.gearoplugin.constant;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class GlobalConst {

    private static final String TAG = GlobalConst.class.getSimpleName();

    /**
     * Some status event ids are declared as long and others as String. A caller must pass the type
     * that its logging call expects, so switching a constant's type changes which overload is
     * used.
     */
    public static final long SA_STATUS_LOGGING_EVENTID_PROFILE_SETTINGS_ESIM_CARRIERNAME = 2705;
    public static final String SA_STATUS_LOGGING_EVENTID_AUTO_UPDATE_APPS = "2059";
    public static final String SA_STATUS_LOGGING_EVENTID_AUTO_OPEN_APPS = "2350";
    public static final String SA_STATUS_LOGGING_EVENTID_AUTO_UPDATE_NOTIFICATION = "2060";
    public static final String SA_STATUS_LOGGING_EVENTID_ORDER_APPS = "2351";
    public static final String SA_STATUS_LOGGING_EVENTID_LAYOUT_APPS = "2352";

    // Drawer
    public static final String SA_STATUS_LOGGING_EVENTID_DRAWER_CURRENT_SELECTED = "1113";

    // Usage information
    public static final long SA_STATUS_LOGGING_EVENTID_FMW_REACTIVATION_LOCK = 3018;

    /* Screen Id for widgets */
    public static final String SA_LOG_SCREEN_ID_WIDGETS = "665";

    /* Screen Id for watch connection*/
    public static final String SA_LOG_SCREEN_ID_WATCH_CONNECTION = "237";

    /**
     * Log ids for info screen
     */
    public static final String SA_LOG_SCREEN_ID_INFO_TAB = "102";
    public static final String SA_LOG_SCREEN_ID_REACTIVATION_LOCK = "305";

    /**
     * Settings screen Log ids
     */

    public static final String SA_LOG_SCREEN_ID_SETTINGS_TAB = "201";

    public static final String SA_LOG_SCREEN_ID_PROFILE_MODE_STANDALONE = "270";
    public static final String SA_LOG_SCREEN_ID_PROFILE_SETTINGS_MULTI_PROFILE = "271";
    public static final String SA_LOG_SCREEN_ID_PROFILE_MODE_SETTINGS = "272";
    public static final String SA_LOG_SCREEN_ID_SIM_CHANGED = "273";
    public static final String SA_LOG_SCREEN_ID_PROFILE_INFO_SETTINGS = "275";

    /** Log screen ids for call forwarding and multi SIM */
    public static final String SA_LOG_SCREEN_INIT_AUTO_CF = "602";
    public static final String SA_LOG_SCREEN_NUMBER_SETTING = "603";
    public static final String SA_LOG_SCREEN_INIT_CF = "605";
    public static final String SA_LOG_SCREEN_MULTI_SIM = "608";

    public static final String SA_LOG_SCREEN_ID_LABS = "280";
    public static final String SA_LOG_SCREEN_ID_SUPPORTED_APPS = "283";

    public static final String SA_LOG_SCREEN_ID_TOUCH_WAKE_UP = "250";

    public static final String SA_LOG_SCREEN_ID_REMOTE_CONNECTION_DETAIL = "252";

    public static final String SA_LOG_SCREEN_ID_GENERAL_RESET = "254";
    public static final String SA_LOG_SCREEN_ID_SYNC_PHONE_SETTINGS = "260";
    public static final String SA_LOG_SCREEN_ID_SYSTEM_SOUNDS_AND_VIBRATION ="261";



    /**     * Screens on the settings page     */    public static final String SA_LOG_SCREEN_ID_RELATED_SETTING = "238";
    public static final String SA_LOG_SCREEN_ID_THEATER_MODE = "234";
    public static final String SA_LOG_SCREEN_ID_TURN_ON_AS_SCHEDULED = "233";
    public static final String SA_LOG_SCREEN_ID_GOOD_NIGHT_MODE = "236";
    public static final String SA_LOG_SCREEN_ID_WAKE_UP_GESTURE = "228";
    public static final String SA_LOG_SCREEN_ID_WATER_LOCK_MODE = "230";
    public static final String SA_LOG_SCREEN_ID_TOUCH_SENSITIVITY = "231";

    public static final String SA_LOG_SCREEN_ID_TIPS = "900";
    public static final String SA_LOG_SCREEN_ID_GET_MORE_FROM_WATCH = "901";

    /** SOS related log screen ids */
    public static final String SA_LOG_SCREEN_ID_SOS_REQUEST = "300";
    public static final String SA_LOG_SCREEN_ID_SEND_SOSES = "310";
    public static final String SA_LOG_SCREEN_ID_SOS = "312";


    /** Log screen ids for SmAcc */
    public static final String SA_LOG_SCREEN_ID_SMART_MANAGER_STORAGE = "306";
    public static final String SA_LOG_SCREEN_ID_SMART_MANAGER_RAM = "307";
    public static final String SA_LOG_SCREEN_ID_SMART_MANAGER_BATTERY = "308";


    /** Log screen ids for notifications related */
    public static final String SA_LOG_SCREEN_ID_NOTIFICATION_REMINDER = "858";

    /** Log screen ids for Sound and vibrations related */
    public static final String SA_LOG_SCREEN_ID_SOUND_MODE = "215";
    public static final String SA_LOG_SCREEN_ID_RINGTONE = "240";
    public static final String SA_LOG_SCREEN_ID_VOLUME = "216";
    public static final String SA_LOG_SCREEN_ID_VIBRATION_INTENSITY = "217";
    public static final String SA_LOG_SCREEN_ID_NOTIFICATION_SOUND = "219";
    public static final String SA_LOG_SCREEN_ID_NOTIFICATION_VIBRATION = "220";
    public static final String SA_LOG_SCREEN_ID_RINGTONE_VIBRATION = "218";

    /** Log screen ids for more features screen */
    public static final String SA_LOG_SCREEN_ID_SCREEN_TIMEOUT = "223";

    /** Log screen ids for screen capture */
    public static final String SA_LOG_SCREEN_ID_SCREEN_CAPTURE = "235";

    /** Log screen ids for Accessibility*/
    public static final String SA_LOG_SCREEN_ID_SHOW_LAST_APP = "224";

    /** Log screen ids for search and input*/
    public static final String SA_LOG_SCREEN_ID_SEARCH = "799";
    public static final String SA_LOG_SCREEN_ID_INPUT_SETTINGS = "820";
    public static final String SA_LOG_SCREEN_ID_INPUT_LANGUAGES = "821";
    public static final String SA_LOG_SCREEN_ID_MANAGE_LANGUAGES = "822";
    public static final String SA_LOG_SCREEN_ID_QUICK_SETTINGS = "800";

    /** OOBE screen ids  */
    public static final String SA_LOG_SCREEN_ID_OOBE_SA = "519";
    public static final String SA_LOG_SCREEN_ID_OOBE_MOVE_CONTACTS = "520";
    public static final String SA_LOG_SCREEN_ID_OOBE_CONNECTION = "552";
    public static final String SA_LOG_SCREEN_ID_OOBE_GET_STARTED = "553";
    public static final String SA_LOG_SCREEN_ID_OOBE_EULA = "554";

    /** Log screen ids for Networks Setup */
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_PRECONDITION_CHECKUP = "531";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_SELECT_SIM = "530";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_DOWNLOAD = "534";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_SETTING_UP_SERVICE = "535";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_COMPLETED = "536";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_FAILED = "537";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_PROFILE_NOT_READY = "538";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_MANAGE_PROFILE = "539";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_SELECT_ACTIVATION_METHOD = "540";

    /** Log screen ids for Sound and vibrations related */
    public static final String SA_LOG_SCREEN_ID_SOUND_VIBRATION = "214";

    /** Log screen ids for TwoFingerTripleTap */
    public static final String SA_LOG_SCREEN_ID_TWO_FINGER_TRIPLE_TAP = "859";

    /** Log screen ids for Vibration watch */
    public static final String SA_LOG_SCREEN_ID_VIBRATION_WATCH = "860";

    /** Log screen ids for Visibility Enhancements */
    public static final String SA_LOG_SCREEN_ID_VISIBILITY_ENHANCEMENTS = "854";

    /** Log screen ids for screen reader and gestures*/
    public static final String SA_LOG_SCREEN_ID_SWIPE_UP_OR_DOWN = "853";
    public static final String SA_LOG_SCREEN_ID_SCREEN_READER = "851";
    public static final String SA_LOG_SCREEN_ID_SCREEN_READER_SETTINGS = "852";

    public static final String SA_WF_TAB_SCREEN_ID = "150";
    public static final String SA_WF_UNINSTALL_SCREEN_ID = "152";

    public static final String SA_LOG_SCREEN_ID_SETUPWIZARD_RESTORE_OPTIONS  = "740";
    public static final String SA_LOG_SCREEN_ID_SETUPWIZARD_NO_BACKUP = "741";
    public static final String SA_LOG_SCREEN_ID_SETUPWIZARD_RESTORE = "742";
    public static final String SA_LOG_SCREEN_ID_SETUPWIZARD_ACCESSIBILITY = "861";
    public static final String SA_LOG_SCREEN_ID_UPDATE_GEAR_SOFTWARE = "702";
    public static final String SA_LOG_SCREEN_ID_RESTORE = "770";
    public static final String SA_LOG_SCREEN_ID_RESTORE_PROGRESSING = "771";
    public static final String SA_LOG_SCREEN_ID_RESTORE_COMPLETED = "772";


    /*SCS*/
    public static final int SCS_HM_WMS_SA_INFO_ARRIVED = 101;

    // constants for receive The Samsung Account Information
    public static final int SCS_REQUEST_ID_GET_HM_ACCESSTOKEN = 111;            //Request ID to get Access token for Back-end server interworking
    public static final int SCS_REQUEST_ID_GET_WMS_ACCESSTOKEN = 112;            //Request ID to get Access token for Back-end server interworking
    public static final int SCS_REQUEST_ID_GET_HM_ACCESSTOKEN_NOT_FIRST_TIME = 113;            //Request ID to get Access token for Back-end server interworking

    // client ID & Key for Samsung Account
    public static final String SCS_CLIENT_ID_OF_HM = "YOUR_HM_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_HM = "YOUR_HM_CLIENT_KEY";
    public static final String SCS_CLIENT_ID_OF_WMS = "YOUR_WMS_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_WMS = "YOUR_WMS_CLIENT_KEY";
    public static final String SCS_CLIENT_ID_OF_WMS_AUTH = "YOUR_WMS_AUTH_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_WMS_AUTH = "YOUR_WMS_AUTH_CLIENT_KEY";

    public static final int SCS_WEBVIEW_NETWORK_ERROR = -3;
    public static final int SCS_REQUEST_CODE_SA_SIGNIN = 1999;
    public static final int SCS_REQUEST_CODE_SA_SIGNIN_WEBVIEW = 1998;
    /**
     * The value -1 matches Android's Activity.RESULT_OK.
     */
    public static final int SCS_RESULT_CODE_OK_SIGNIN = -1;
    public static final int SCS_LAUNCH_SAMSUNG_ACCOUNT = 1;
    public static final int SCS_LAUNCH_SAMSUNG_ACCOUNT_WEBVIEW = 2;
    public static final int SCS_REMOTE_CONNECTION_UPDATE_UI = -10;
    public static final int SCS_REQUEST_CODE_SA_CONFIRMATION = 1997;


    public static final String SOS_SOLUTION_ADT = "adt";
    public static final String SOS_SOLUTION_S1 = "s1";
    public static final String SOS_SOLUTION_SAMSUNG = "samsung";
    public static final String SOS_SOLUTION_SER = "Other app name";


    public static final String SIM_ATTACHED_PREF = "sim_attached_pref";
    public static final String WEARABLE_PHONENUMBER_PREF = "wearable_phoneNumber_pref";

    ///// Watch face /////////
    public static final int WATCHFACE_DATA_TIMEOUT_DURATION = 20000;
    public static final int START_UNINSTALL_APP = 4097;

    /**
     * These values identify where an uninstall was started. Numbers 7 and 8 are not used in this
     * list.
     */
    public static final int UNINSTALL_FROM_APPLICATION_MANAGER 		= 1;
    public static final int UNINSTALL_FROM_CLOCKS 					= 2;
    public static final int UNINSTALL_FROM_WAPPS  					= 3;
    public static final int UNINSTALL_FROM_FONTS    				= 4;
    public static final int UNINSTALL_FROM_TTS					    = 5;
    public static final int UNINSTALL_FROM_IME	        			= 6;
    public static final int UNINSTALL_FROM_WEBSTORE                 = 9;

    /**
     * This event id is a long, unlike the String status ids that follow it.
     */
    public static final long SA_STATUS_LOGGING_EVENTID_PROFILE_NUMBER            =2031L;
    public static final String SA_LOG_STATUS_ID_CONNECTED_DEVICE_STATUS   ="1063";
    public static final String SA_LOG_STATUS_ID_AUTO_SWITCH_STATUS        ="1079";
    public static final String SA_LOG_STATUS_ID_AUTOLOCK_STATUS           ="2023";
    public static final String SA_LOG_STATUS_ID_MULTISIM_STATUS           ="2024";

    // SOS status logging
    public static final String SA_LOG_STATUS_ID_SEND_SOSES_SWITCH = "3003";
    /**
     * The "_2", "_3" and "_4" names are separate status ids with different values, not aliases of
     * the unsuffixed constant.
     */
    public static final String SA_LOG_STATUS_ID_SEND_SOSES_SWITCH_2 = "3034";
    public static final String SA_LOG_STATUS_ID_EMERGENCY_CONTACTS = "3047";
    public static final String SA_LOG_STATUS_ID_EMERGENCY_CONTACTS_2 = "3004";
    public static final String SA_LOG_STATUS_ID_MAKE_SOS_CALLS_TO = "3048";
    /**
     * This value is the same as SA_SOS_CALL_STATUS. Both constants log under one status id, so
     * changing one without the other splits the two.
     */
    public static final String SA_LOG_STATUS_ID_MAKE_SOS_CALLS_TO_2 = "3005";
    public static final String SA_LOG_STATUS_ID_MAKE_SOS_CALLS_TO_3 = "3036";
    public static final String SA_LOG_STATUS_ID_MAKE_SOS_CALLS_TO_4 = "3042";
    /**
     * This value is the same as SA_SOS_COUNT_STATUS, so the two names refer to one status id.
     */
    public static final String SA_LOG_STATUS_ID_COUNT_DOWN = "3006";
    public static final String SA_LOG_STATUS_ID_COUNT_DOWN_2 = "3038";
    public static final String SA_LOG_STATUS_ID_DETECT_FALLS_SWITCH = "3040";
    /**
     * This repeats the value of SA_LOG_STATUS_ID_MAKE_SOS_CALLS_TO_2.
     */
    public static final String SA_SOS_CALL_STATUS = "3005";
    /**
     * This repeats the value of SA_LOG_STATUS_ID_COUNT_DOWN.
     */
    public static final String SA_SOS_COUNT_STATUS = "3006";

    // Searching related
    public static final int SEARCH_MENU_ITEM = 1300;
    public static final String SEARCH_MENU_ITEM_TEXT = "Search";

    public static final int SEARCH_BAR_TYPING = 1301;
    public static final String SEARCH_BAR_TYPING_TEXT = "SearchTyping";

    public static final int SEARCH_HISTORY_ITEM_CLICK = 1302;
    public static final String SEARCH_HISTORY_ITEM_CLICK_TEXT = "SearchHistorySelected";

    public static final int SEARCH_HISTORY_ITEM_CANCEL_CLICK = 1303;
    public static final String SEARCH_HISTORY_ITEM_CANCEL_CLICK_TEXT = "SearchHistoryDeleted";

    public static final int SEARCH_CLEAR_SEARCH_HISTORY = 1304;
    public static final String SEARCH_CLEAR_SEARCH_HISTORY_TEXT = "SearchHistoryCleared";

    public static final int SEARCH_BAR_CANCEL = 1305;
    public static final String SEARCH_BAR_CANCEL_TEXT = "SearchKeywordDeleted";

    public static final int SEARCH_WATCHFACE_ITEM_CLICKED = 1306;
    public static final String SEARCH_WATCHFACE_ITEM_CLICKED_TEXT = "SearchWatchfacesSelected";

    public static final int SEARCH_SETTINGS_ITEM_CLICKED = 1307;
    public static final String SEARCH_SETTINGS_ITEM_CLICKED_TEXT = "SearchSettingsSelected";

    public static final int SEARCH_SETTINGS_ITEM_MORE_BUTTON = 1308;
    public static final String SEARCH_SETTINGS_ITEM_MORE_BUTTON_TEXT = "SearchResultsSettingsExpanded";

    public static final int SEARCH_APPS_ITEM_CLICKED = 1309;
    public static final String SEARCH_APPS_ITEM_CLICKED_TEXT = "SearchAppsSelected";

    public static final int SEARCH_APPS_ITEM_MORE_BUTTON = 1310;
    public static final String SEARCH_APPS_ITEM_MORE_BUTTON_TEXT = "SearchResultsAppsExpanded";

    public static final int SEARCH_GALAXY_STORE_BUTTON = 1311;
    public static final String SEARCH_GALAXY_STORE_BUTTON_TEXT = "SearchGalaxyStoreTapped";

    public static final String WEARABLE_DEVICE_FEATURE_SUPPORT_BIXBY = "support.bixby";

    public static final String TAG_XML_ITEM = "item";
    public static final String TAG_SETTING_ROOT = "root";

    public static final String TAG_ALWAYSONCLOCK = "alwaysonclock";
    public static final String TAG_MULTI_SIM = "multi_sim";
    public static final String TAG_MUSICCONTROLLER = "musiccontroller";
    public static final String TAG_FWDNUM = "fwdnum";
    public static final String TAG_SMS_FWD = "sms_fwd";
    public static final String TAG_CARRIER = "carrier";
    public static final String TAG_CONTACTS = "contacts";
    public static final String SMCDATA = "smcdata";
    public static final String TAG_MCC = "mcc";
    public static final String TAG_LOGS = "logs";
    public static final String TAG_FREESRV = "freesrv";
    public static final String TAG_SUPPORT_PRIMARY = "support_primary";
    public static final String TAG_CF_SUPPORT = "cf_support";
    public static final String TAG_CF_TYPE = "cf_type";
    public static final String TAG_CARRIER_REQ = "carrier_req";
    public static final String TAG_CF_LIST = "CallForwardList";
    public static final String TAG_MNC = "mnc";
    public static final String TAG_DISABLENUM = "disable_num";
    public static final String TAG_SIMPOLICY = "simpolicy";
    public static final String TAG_SMARTRELAY = "smartrelay";
    public static final String TAG_CLOCKCOLOR = "clockcolor";

    /**
     * The name of the XML file that holds the call forwarding list. The TAG_ constants above are
     * the element names read from such files.
     */
    public static final String XML_CALLFWD_LIST = "callfwdlist.xml";

    public static final String WATCH_FACE_PREF = "FileLoadedStatus";
    /**
     * The watch face tab is at index 1, counting from 0.
     */
    public static final int WATCH_FACE_TAB_POSITION = 1;

    /**
     * The key text contains "connnected" with three n's. Stored preferences depend on this exact
     * spelling, so correcting it would lose previously saved values.
     */
    public static final String SETTINGS_KEY_LAST_CONNECTED_DEVICE_TYPE = "last_connnected_device_type";
    public static final String SETTING_SHARED_PREFERENCES_WAKEUP_GESTURE_KEY = "WHEN_SCREEN_ON";

    public static final int STATUS_REQUEST_PERMISSION_WRITE_CONTACTS = 127;

    public static final String VI_ANIMATION_STATE = "vi_animation_state";

    public static final int TIME_OUT_BADGE                              = 10800;
    /**
     * These uninstall result codes start at 1, so 0 is not a valid result.
     */
    public static final int UNINSTALL_SUCCEEDED							= 1;
    public static final int UNINSTALL_FAILED		    				= 2;
    public static final int UNINSTALL_FAIL_SAP_DICONNECTED				= 3;

    public static final String STORAGE_TOTAL      = "storagetotal";
    public static final String STORAGE_USED       = "storageused";
    public static final String STORAGE_FREE       = "storagefree";

    public static final int SYSTEM_RESTORE_LOCAL_GM                     =7;

    // Uninstall watchapps
    public static final int UNINSTALL_APPS_TIMEOUT_DURATION 				= 45000;

    /**
     * File names are matched exactly, so renaming one breaks any reader that expects the old name.
     */
    public static final String  XML_WAPPLIST = "wapplist.xml";

    public static final String  XML_WATCHAPPS_REORDER = "apps_order.xml";

    /**
     * This is the string form of true, kept as text for places that store or compare strings
     * rather than booleans.
     */
    public static final String TRUE = "true";
    public static final String TAB_TO_SELECT = "tabtoselect";

    public static final String TIME = "time";

    /**
     * This is the literal text "NULL", not a Java null. Comparing against it needs equals, and a
     * real null will not match it.
     */
    public static final String VALUE_NULL = "NULL";

    public static final int SUPPORTED_APP = 1;

    public static final String SYNC_WIFI_AP_SETTING = "sync_wifi_profiles_available";

    String PREF_IS_WATCHFACE_ENTERED_STYLIZE = "isWatchfaceEnteredStylize";

    /**
     * Resolves which messaging app package to use. It always returns a non-null name and falls
     * back to "com.android.mms" whenever a different configured package cannot be confirmed.
     */
    public static String getMessagePackageName(Context context) {
        String result = "com.android.mms";

        /*
         * Returns the default "com.android.mms" when the configured package is the default one,
         * when it is not installed on the phone, or when the lookup fails.
         */

        if (SharedCommonUtils.isSamsungDevice()) {

            try {
                Log.i(TAG, "getMessagePackageName");
                // The fallback passed here is the same default the method returns, so a missing
                // floating-feature entry leads to the early return below instead of a package
                // lookup.
                String configured = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", "com.android.mms");

                // When the configured value is the default, there is nothing to verify, so the
                // method returns before querying the PackageManager.
                if ("com.android.mms".equals(configured)) {
                    Log.i(TAG, "getMessagePackageName M OS ");
                    return "com.android.mms";
                }

                try {
                    Log.i(TAG, "getMessagePackageName N OS ");
                    // The returned PackageInfo is not used. The call only checks that the package
                    // is installed, and a flag of 0 asks for no extra details. If the package is
                    // missing, this throws NameNotFoundException, and the next line is skipped.
                    context.getPackageManager().getPackageInfo(configured, 0);
                    // This line is only reached after the lookup succeeds, so the result names a
                    // package that is installed on the phone.
                    result = configured;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the configured package is not installed, the default is used instead of
                    // returning a name that could not be launched.
                    result = "com.android.mms";
                }
                return result;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return "com.android.mms";
            }
        }

        // On non-Samsung devices no lookup is done, and the initial default is returned.
        return result;
    }
}
