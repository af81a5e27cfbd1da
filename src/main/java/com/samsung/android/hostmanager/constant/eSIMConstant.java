/*
 * Collects the string keys, numeric message and result codes, state labels, action names and one
 * storage path shared by the eSIM management code. Because this is an interface, every field is
 * implicitly public, static and final. Int and String fields with literal initializers are
 * compile-time constants that the compiler copies into each caller, so a changed value only takes
 * effect once those callers are rebuilt. Several unrelated constants share a number or a text, so
 * a value alone does not always show which constant produced it.
 */
package com.samsung.android.hostmanager.constant;

import android.os.Environment;

public interface eSIMConstant {
   String JSON_STEP_OOBE = "OOBE";
   String PACKAGE_NAME_ESIM_MANAGER = "com.samsung.android.esimmanager.app";
   /**
    * JSON_MODIFY_PROFILE_TYPE and JSON_DOWNLOAD_TYPE below both hold "type", so one JSON object
    * cannot carry a modify type and a download type under separate keys.
    */
   String JSON_MODIFY_PROFILE_TYPE = "type";
   String MODIFY_PROFILE_TYPE_ENABLE = "enable";
   String MODIFY_PROFILE_TYPE_DISABLE = "disable";
   String MODIFY_PROFILE_TYPE_RESET = "reset";
   String MODIFY_PROFILE_TYPE_DELETE = "delete";
   /**
    * Same text as JSON_PROFILE_ENABLED below ("enabled"), so a value written through either name
    * matches the other under string equality.
    */
   String PROFILE_INFO_ENABLED = "enabled";
   String PROFILE_INFO_DISABLED = "disabled";
   String JSON_PROFILE_NAME = "profileName";
   String JSON_PROFILE_PLMN = "plmn";
   String JSON_PROFILE_PPR = "ppr";
   String JSON_PROFILE_LIST_LIST = "list";
   String JSON_PROFILE_LIST_COUNT = "count";
   String JSON_PROFILE_ID = "profileId";
   String JSON_PROFILE_ENABLED = "enabled";
   /**
    * "nickName" differs from JSON_NICKNAME ("nickname") and KEY_SUPPORT_NICK_NAME ("nick_name");
    * case-sensitive equals treats all three as distinct keys.
    */
   String JSON_PROFILE_NICKNAME = "nickName";
   String JSON_EXTRA_REQUEST_TYPE = "extraRequestType";
   /**
    * The pair 7797/7798 splits operator-info outcomes into details available and unavailable
    * because the Bluetooth link is down.
    */
   int OPERATOR_INFO_DETAILS_AVAILABLE = 7797;
   int OPERATOR_INFO_UNAVAILABLE_BT_DISCONNECTED = 7798;
   String ESIM_BT_DISCONNECT = "esim_bt_disconnect";
   String NOTIFICATION_SETUP_NETWORK = "setup_network";
   String TEST_PROFILE_COUNT = "test_profile_count";
   String KEY_ES_ADDRESS = "es_address";
   String KEY_SELECTED_ES_ADDRESS = "selected_es_address";
   String KEY_IMSI = "key_imsi";
   String CANCEL = "CANCEL";
   String GEAR_BATTERY_LEVEL = "gear_battery_level";
   int LOW_BATTERY_VALUE = 15;
   String JSON_DOWNLOAD_TYPE = "type";
   /**
    * JSON_SGCSERVER_DATA also holds "data", so both names address the same JSON field.
    */
   String JSON_DOWNLOAD_DATA = "data";
   String JSON_DISPLAY_NAME = "displayName";
   String JSON_ICON_TYPE = "iconType";
   String JSON_NAME = "name";
   String JSON_IMAGE_DATA = "imageData";
   String JSON_CARRIER = "carrier";
   String JSON_SGCSERVER_DATA = "data";
   String JSON_DATAOBJECT = "dataObject";
   String JSON_CONFIRMATION_CODE = "confirmationCode";
   String JSON_ICCID = "iccid";
   String JSON_TIMESTAMP = "timeStamp";
   String JSON_REQUEST = "request";
   String JSON_PROVIDER_NAME = "providerName";
   String JSON_FEATURE = "feature";
   String JSON_FEATURE_NICKNAME_ = "support.esim2.nickname.profile";
   String JSON_NICKNAME = "nickname";
   String JSON_FEATURE_HOTSWAP = "support.esim2.hotswap.profile";
   String JSON_FEATURE_SINGLE_SKU = "support.esim2.single.sku";
   /**
    * REQUEST_WEBVIEW_CODE (2001) has the same value as RETRY_ON_NEXT below, so a bare 2001 cannot
    * tell the two apart without knowing which path produced it.
    */
   int REQUEST_QR_CODE = 2000;
   int REQUEST_WEBVIEW_CODE = 2001;
   int REQUEST_MOBILE_DATA_SETTINGS_CODE = 2002;
   int REQUEST_SMS_OTP_CODE = 3000;

   String CARRIER_VERIZON = "Verizon";
   String CARRIER_ATT = "AT&T";
   String CARRIER_SPRINT = "Sprint";
   String CARRIER_USCELLULAR = "U.S. Cellular";
   String CARRIER_VODAFONE = "Vodafone";
   String CARRIER_VZW = "VZW";
   String PROVIDER_NAME_ATT = "ATT";
   String PROVIDER_NAME_TMO = "T-Mobile";
   String READY = "READY";
   String STR_READY_TO_DOWNLOAD_PROFILE = "READY_TO_DOWNLOAD_PROFILE";

   String KEY_URL = "url";
   String KEY_COOKIES = "cookies";
   String KEY_HEADERS = "headers";
   String KEY_BODY = "body";
   String KEY_OBJECT = "object";
   String KEY_METHOD_TYPE = "methodType";
   String POST = "POST";

   String KEY_CALLFORKING_SUPPORT = "callforking_support";
   String KEY_CALLFORK_STATUS = "result_callfork_status";
   String KEY_EXTENDED_AUTH_SUPPORT = "extendedAuth_support";
   String KEY_MANAGE_SUBSCRIPTION_SUPPORT = "manage_subscription";
   String KEY_UNSUBSCRIPTION_SUPPORT = "unsubscription_support";
   String KEY_ONLINE_SUPPORT = "online_support";
   String KEY_OFFLINE_SUPPORT = "offline_support";
   String KEY_ESIM_EID = "esim_eid";
   String KEY_SELECTED_SIM_SLOT = "esim_selected_sim_slot";
   String KEY_OPERATOR_NAME = "operator_name";
   String KEY__CARRIER = "_carrier";
   String KEY__WATCH_ONENUMBER = "_watch_onenumber";
   String KEY__BUNDLE = "_bundle";
   /**
    * These negative results overlap the GEAR_* codes below: -2 is also GEAR_FOTA_NEEDED and -5 is
    * also GEAR_NOT_SUPPORTED_REGION, so a number must be read in the context that returned it.
    */
   int WATCH_NOT_SUPPORTED_BY_THE_CARRIER = -2;
   int WATCH_NOT_SUPPORTED_IN_THE_REGION = -3;
   int PPR_NOT_ALLOWED = -4;
   int VF_UK_ERROR = -5;
   int SPRINT_WARNING = -6;

   /**
    * The stored texts keep the "overide" spelling of the names, and code that builds or reads
    * these keys must use that exact spelling.
    */
   String OVERIDE_SOURCE = "source";
   String OVERIDE_SOURCE_VALUE = "source_value";
   String OVERIDE_SOURCE_SALESCODE = "salescode";
   String OVERIDE_VALUE = "overide_value";
   String OVERIDE_METHOD = "method";
   String OVERIDE_METHOD_ODA = "oda";
   String APPLY_ALL_SALESCODE = "ALL_SALES";
   String KEY_DEVICE_ID = "deviceid";
   String KEY_RESULT = "result";
   String KEY_RESULT_CODE = "result_code";
   String KEY_ES_ERR_CODE = "es_err_code";
   String KEY_PROFILE_COUNT = "profile_count";
   String KEY_NOTIFICATION_TYPE = "notification_type";
   String KEY_PUSH_TYPE = "pushType";
   String KEY_PROFILE_LIST = "esim_profile_list";
   /**
    * Every key from here through KEY_DISABLE_AUTO_ORIENTATION starts with "preferences_"; that
    * last one's text is "preferences_orientation" with no "disable" in it, so search by value
    * rather than by name.
    */
   String KEY_SEARCH_COUNTRY = "preferences_search_country";
   String KEY_DECODE_1D_PRODUCT = "preferences_decode_1D_product";
   String KEY_DECODE_1D_INDUSTRIAL = "preferences_decode_1D_industrial";
   String KEY_DECODE_QR = "preferences_decode_QR";
   String KEY_DECODE_DATA_MATRIX = "preferences_decode_Data_Matrix";
   String KEY_DECODE_AZTEC = "preferences_decode_Aztec";
   String KEY_DECODE_PDF417 = "preferences_decode_PDF417";
   String KEY_CUSTOM_PRODUCT_SEARCH = "preferences_custom_product_search";
   String KEY_PLAY_BEEP = "preferences_play_beep";
   String KEY_VIBRATE = "preferences_vibrate";
   String KEY_FRONT_LIGHT_MODE = "preferences_front_light_mode";
   String KEY_AUTO_FOCUS = "preferences_auto_focus";
   String KEY_INVERT_SCAN = "preferences_invert_scan";
   String KEY_DISABLE_CONTINUOUS_FOCUS = "preferences_disable_continuous_focus";
   String KEY_DISABLE_EXPOSURE = "preferences_disable_exposure";
   String KEY_DISABLE_METERING = "preferences_disable_metering";
   String KEY_DISABLE_BARCODE_SCENE_MODE = "preferences_disable_barcode_scene_mode";
   String KEY_DISABLE_AUTO_ORIENTATION = "preferences_orientation";
   String KEY_CODE = "code";
   String KEY_STATE = "state";
   String KEY_REDIRECT_URI = "redirect_uri";
   String KEY_QR_SUPPORT = "qr_support";
   String KEY_QR_TEST_MODE = "qr_test_mode";
   String KEY_TEST_MODE = "test_mode";
   String KEY_OPERATOR_RAW_DATA = "operator_info_raw_data";
   String KEY_ACCESS_TOKEN = "access_token";
   String ESIM_QR_SUBSCRIPTION = "ESIM_QR_SUBSCRIPTION";
   String KEY_DELAY_POLLING = "delay_polling";
   String KEY_IMEI = "esim_imei";
   String KEY_BULK_MODE = "preferences_bulk_mode";
   String KEY_AUTHORIZATION_CODE = "authorization_code";
   String KEY_HIDDEN_RETRY = "hidden_retry";
   String KEY_SUPPORT_NICK_NAME = "nick_name";
   String KEY_SUPPORT_HOT_SWAP = "hot_swap";
   String KEY_SUPPORT_ESIM2 = "support_esim2";
   String KEY_SINGLE_SKU = "sku";
   String KEY_SUPPORT_ESIM1 = "support_esim1";
   String KEY_MESSAGE_VERSION = "message_version";
   String KEY_NOTIFICATION_DELETE = "notification_delete";
   String KEY_PROFILE_ICCID = "profile_iccid";
   String KEY_PROFILE_ID = "profile_id";
   String KEY_NEXT_STEP = "next_UI_step";
   String KEY_PROFILE_DOWNLOAD_TYPE = "profile_download_type";
   String KEY_PROFILE_DOWNLOAD_DATA = "profile_download_data";
   String KEY_LAST_DOWNLOAD_ERROR = "last_download_error";
   String KEY_SHOW_SIM_CHANGE_TIP = "show_sim_change_tip";
   String KEY_SIM_CHANGE = "key_sim_change";
   String KEY_SIM_CHANGE_IMSI = "key_sim_change_imsi";
   String KEY_SIM_CHANGE_STATE = "key_state";
   String KEY_ES_SUPPORT = "es_support";
   String KEY_REQUST_API_TYPE = "request_api";
   String KEY_LAST_POLLING = "last_polling";
   String KEY_CHECK_ELIGIBILITY_PROFILEID = "check_eligibility_profileid";
   String KEY_CHECK_ELIGIBILITY_DATE = "check_eligibility_date";
   String KEY_CHECK_ELIGIBILITY_URL = "check_eligibility_url";
   String KEY_CHECK_SERVICE_DATA = "check_service_data";
   String KEY_SHOW_ESIM_NOTIFICATION = "show_esim_notification";
   /**
    * The dismissed variant is this text with "_dismissed" appended, so the two keys stay distinct
    * but share a prefix.
    */
   String KEY_ELIGIBILITY_STATUS_SHOWTIPS = "check_eligibility_status";
   String KEY_ELIGIBILITY_STATUS_SHOWTIPS_DISMISSED = "check_eligibility_status_dismissed";
   String KEY_SUBSCRIPTION_TYPE = "subscriptionType";
   /**
    * Test keys do not always equal "test_" plus the production text: KEY_CALLFORKING_SUPPORT is
    * "callforking_support" and its test key is "test_callforking_support", but
    * KEY_EXTENDED_AUTH_SUPPORT is "extendedAuth_support" while its test key is
    * "test_extended_auth_support".
    */
   String KEY_TEST_CALLFORKING_SUPPORT = "test_callforking_support";
   String KEY_TEST_EXTENDED_AUTH_SUPPORT = "test_extended_auth_support";
   String KEY_TEST_MANAGE_SUBSCRIPTION_SUPPORT = "test_manage_subscription_support";
   String KEY_TEST_ONLINE_SUPPORT = "test_online_support";
   String KEY_TEST_OFFLINE_SUPPORT = "test_offline_support";
   String KEY_TEST_UNSUBSCRIBE_SUPPORT = "test_unsubscribe_support";
   String KEY_TEST_QR_SUPPORT = "test_qr_support";
   String KEY_TEST_OPERATOR_NAME = "test_operator_name";
   String KEY_TEST_ONE_NUMBER_QUERY_ALLOWED = "test_one_number_query_allowed";
   String KEY_TEST_GM_FEATURE = "test_gm_feature";
   String KEY_TEST_ES_SUPPORT = "test_es_support";
   String KEY_TEST_ES_ADDRESSES = "test_es_addresses";
   String KEY_TEST_SMDP_ADDRESSES = "test_smdp_addresses";
   String KEY_TEST_DISABLE_VERSION_CONTROL = "test_disable_version_control";
   String KEY_OPENID_AUTH = "openID_auth";

   String KEY_WEBVIEW_ERROR = "error";
   String KEY_WEBVIEW_CANCELLED_BY_USER = "cancelled_by_user";
   String KEY_TASKS_AFTER_UNLOCKED = "tasks_after_unlocked";

   /**
    * WEBVIEW_TYPE_* runs from 0 to 4 without gaps, and ENTRY_POINT_* below also runs from 0 to 4;
    * the two groups reuse the same numbers, so they must not be mixed in one variable.
    */
   int WEBVIEW_TYPE_NONE = 0;
   int WEBVIEW_TYPE_ODA = 1;
   int WEBVIEW_TYPE_OPEN_ID = 2;
   int WEBVIEW_TYPE_MANAGE_SUBSCRIPTION = 3;
   int WEBVIEW_TYPE_ERROR_PAGE = 4;

   int ENTRY_POINT_NO_UI = 0;
   int ENTRY_POINT_ODA = 1;
   int ENTRY_POINT_CHECK_SERVICE_STATUS = 2;
   int ENTRY_POINT_MANAGE_SUBSCRIPTION = 3;
   int ENTRY_POINT_MANAGE_UNSUBSCRIBE = 4;

   String TASK_RECONNECT_PROCESS = "task_reconnect_process";
   String TASK_SET_IMSI_PRIMARY = "task_set_imsi_primary";
   String TASK_SIM_CHANGED = "task_sim_changed";
   /**
    * Only the array reference is final; its elements can still be reassigned by any code.
    * Iteration visits the three task names in the order written. Unlike the literal constants,
    * reading this field initializes the interface, which also evaluates CU_ROOT_PATH.
    */
   String[] TASKS_AFTER_UNLOCKED = {TASK_RECONNECT_PROCESS, TASK_SET_IMSI_PRIMARY, TASK_SIM_CHANGED};
   /**
    * With TYPE_MANAGE_SUBSCRIPTION below, the subscription types are 0, 1 and 2.
    */
   int TYPE_UN_SUBSCRIPTION = 1;
   int TYPE_SUBSCRIPTION = 2;

   int TYPE_MANAGE_SUBSCRIPTION = 0;

   /**
    * Together with SMS_OTP_* and the PROFILE_IS_* codes, the 1000-series result codes fill 1000 to
    * 1012 without gaps or repeats, so 1013 is the next free value in the series.
    */
   int SUCCESS_CODE = 1000;
   int OPENID_REQUIRED = 1001;
   int SECONDARY_DEVICE_ICCID_DEACTIVATED = 1002;
   int OPEN_SUBSCRIPTION_WEBVIEW = 1003;
   int SUBSCRIPTION_ALREADY_DONE = 1004;
   int SECONDARY_DEVICE_ICCID_ACTIVATED = 1005;
   int TC_REQUIRED = 1006;
   int SECONDARY_DEVICE_ICCID_ACTIVATING = 1007;

   /**
    * RETRY_ON_NEXT shares 2001 with REQUEST_WEBVIEW_CODE.
    */
   int RETRY_ON_NEXT = 2001;
   int RETRY_SERVICE_CONFIG = 2003;

   // Provisioning fail
   int PROVISIONING_FAIL = 4010;
   int VZW_MVS_NOT_AVAILABLE_ERROR = 4002;
   int SERVER_FAIL = 4001;
   /**
    * NO_EXCEPTION and NO_ERROR are both 0, while NO_ERROR_CODE is -1.
    */
   int NO_EXCEPTION = 0;

   /**
    * No two 61xx codes in this interface share a value. Among the numbers between the lowest and
    * highest, 6121, 6122, 6128, 6135, 6141 to 6143 and 6150 are unused. PROFILE_SETUP_REQ_TIMEOUT
    * (6138) and the codes near SIM_CHANGED also fall in this range.
    */
   int MESSAGE_ON_SERVICE_CONNECTED = 6100;
   int MESSAGE_GET_OPERATOR_INFO = 6101;
   int MESSAGE_GET_DOWNLOAD_INFO = 6102;
   int MESSAGE_GET_WEBVIEW_INFO = 6103;
   int MESSAGE_SUBSCRIPTION_FAILED = 6104;
   int MESSAGE_SERVICE_STATUS_INFO = 6105;
   int MESSAGE_SIM_CHANGED_STATE = 6129;
   int MESSAGE_CHECK_SERVICE_FAILED = 6134;
   int MESSAGE_CHECK_SERVICE_CANNOT_QUERY_ALLOWED = 6145;

   // Json SGC Messages
   int JSON_MSG_ESIM_ONENUMBER_INFO_SET_RES = 6115;
   /**
    * Many request and response ids are an even number followed by the next odd one (6110/6111,
    * 6112/6113, 6124/6125, 6130/6131), but install progress uses 6152/6154 and nickname set uses
    * 6153/6155, so take a response id from its constant rather than adding one to the request.
    */
   int JSON_MSG_ESIM2_MODIFY_PROFILE_RES = 6113;
   int JSON_MSG_ESIM2_MODIFY_PROFILE_REQ = 6112;
   int JSON_MSG_ESIM2_PROFILE_DOWNLOAD_REQ = 6110;
   int JSON_MSG_ESIM2_PROFILE_DOWNLOAD_RES = 6111;
   int JSON_MSG_ESIM_ONENUMBER_INFO_SET_REQ = 6114;
   int JSON_MSG_ESIM2_FINISH_NETWORK_SETUP_REQ = 6116;
   int JSON_MSG_ESIM2_FINISH_NETWORK_SETUP_RES = 6117;
   int JSON_MSG_ESIM2_PROFILE_INFO_ALLOW_REQ = 6118;
   int JSON_MSG_ESIM2_PROFILE_INFO_ALLOW_RES = 6119;
   int JSON_MSG_ESIM2_SHOW_NOTIFICATION = 6120;

   int JSON_MSG_ESIM2_PROFILE_ACTIVATE_REQ = 6123;
   int JSON_MSG_ESIM2_PROFILE_LIST_REQ = 6124;
   int JSON_MSG_ESIM2_PROFILE_LIST_RES = 6125;
   int JSON_MSG_ESIM2_CHECK_ELIGIBLE = 6126;
   int JSON_MSG_ESIM_ONENUMBER_INFO_REQ = 6127;
   int JSON_MSG_ESIM2_MATCHED_ONE_NUMBER = 6133;
   int JSON_MSG_ESIM2_NO_MATCHED_ONE_NUMBER = 6132;
   int JSON_MSG_MGR_ESIM2_BACKGROUND_REQ = 6137;
   int JSON_MSG_ESIM2_JUMP_SUBSCRIPTION_SCENARIO = 6147;
   int JSON_MSG_ESIM2_MANAGE_SUBSCRIPTION = 6146;
   int JSON_MSG_ESIM2_ACTIVATING_PROFILE = 6149;

   int JSON_MSG_ESIM2_OPERATOR_INFO = 6148;

   int JSON_MSG_ESIM2_REFRESH_TOKEN_RES = 6144;
   int JSON_MSG_MGR_WATCH_BATTERY_REQ = 6130;
   int JSON_MSG_MGR_WATCH_BATTERY_RES = 6131;

   int JSON_MSG_MGR_ESIM2_PROFILE_INSTALL_PROGRESS_IND = 6151;
   int JSON_MSG_MGR_ESIM2_PROFILE_INSTALL_PROGRESS_REQ = 6152;
   int JSON_MSG_MGR_ESIM2_PROFILE_INSTALL_PROGRESS_RES = 6154;

   int JSON_MSG_MGR_ESIM2_PROFILE_NICKNAME_SET_REQ = 6153;
   int JSON_MSG_MGR_ESIM2_PROFILE_NICKNAME_SET_RES = 6155;

   /**
    * The codes are ordered enable, disable, delete, reset (6106 to 6109), while the
    * MODIFY_PROFILE_TYPE_* strings are declared enable, disable, reset, delete; map between them
    * by name, not by position.
    */
   int MESSAGE_JSON_PROFILE_ENABLE_RES = 6106;
   int MESSAGE_JSON_PROFILE_DISABLE_RES = 6107;
   int MESSAGE_JSON_PROFILE_DELETE_RES = 6108;
   int MESSAGE_JSON_PROFILE_RESET_RES = 6109;

   String JSON_WATCH_ONENUMBER = "watch_onenumber";
   String JSON_NETWORK_ACTIVATED = "activated";
   String JSON_NETWORK_ACTIVATED_STATE = "state";
   String JSON_VALUE = "value";
   String JSON_IS_ONENUMBER_ACTIVATED = "is_onenumber_activated";
   String JSON_FAILURE = "failure";
   String JSON_RESULT = "result";
   String JSON_SUCCESS = "success";
   String JSON_REASON = "reason";

   /**
    * The name keeps the "FEATRUE" spelling, and its text is "profile_bg_download".
    */
   String GM_FEATRUE_PROFILE_BACKGROUND_DOWNLOAD = "profile_bg_download";

   String GM_FEATURE_APPROVED_VERSIONS = "approved_versions";
   String GM_FEATURE_USE_CALLFORKING_STATUS_SGC = "use_callForkingStatus_fromSGC";
   String GM_FEATURE_SELF_PAYMENT_ODA = "self_payment_oda";
   String GM_FEATURE_SELF_PAYMENT_CSC = "self_payment_csc";
   String GM_FEATURE_FOTA_CHECK_VERSIONS = "fota_check_versions";
   String GM_FEATURE_NO_DOWNLOAD_NONSAMSUNG = "no_download_nonsamsung";
   String GM_FEATURE_REPLACE_OPERATOR_NAME = "replaceOperatorName";
   String GM_FEATURE_NO_ENABLED = "no_enabled";
   String GM_FEATURE_ONE_NUMBER_ONLY = "one_number_only";
   String GM_FEATURE_ENABLE_WHEN_ACTIVATED = "enable_when_activated";
   String GM_FEATURE_DISABLE_WHEN_DEACTIVATED = "disable_when_deactivated";
   String GM_FEATURE_ESIM_METHOD_OVERRIDE = "esim_method_override";
   String KEY_GM_FEATURE = "gm_feature";
   String KEY_GM_FEATURE_SUPPORTED_GEAR = "supported_Gear";


   String KEY_CONNECTION_TIME_OUT = "connection_timeout";
   int MOBILE_NETWORKS_WAIT_MAX_TIME_FOR_LOOKUP = 2000;
   int MOBILE_NETWORKS_WAIT_MAX_TIME_FOR_WEBVIEW = 5000;

   String GET = "GET";
   String FAILURE = "failure";
   int QR_ESIM_EXCEPTION_NONE = 0;
   int QR_ESIM_EXCEPTION_DISCONNECT_BT = 1;
   int QR_ESIM_EXCEPTION_NOT_SUPPORT_ESIM = 2;

   /**
    * Upper case "TRUE" is not equal under case-sensitive equals to the "true" returned by
    * String.valueOf(true); only equalsIgnoreCase matches both.
    */
   String TRUE = "TRUE";
   String SKIP = "skip";
   int PROFILE_SETUP_REQ_TIMEOUT = 6138;
   /**
    * 1000 * 60 is folded at compile time to 60000; OFFLINE_PROFILE_DOWNLOAD_TIMEOUT below folds to
    * 10000, one sixth of this.
    */
   int PROFILE_SETUP_TIMEOUT_PERIOD = 1000 * 60;

   int SIM_CHANGED = 7001;
   int BUSY = 7000;
   int OFFLINE_ONLY_CASE_PROCESS_STARTED = 6140;
   int MESSAGE_MOBILE_DATA_REQUIRED = 6139;
   int MESSAGE_DEVICE_ICCID_ALREADY_ACTIVATED = 6136;
   int ELIGIBILITY_SUCCESS = 3011;
   int ELIGIBILITY_FAIL = 3010;
   int PROFILE_IS_NOT_READY = 1011;
   int PROFILE_IS_READY_TO_DOWNLOAD = 1012;
   int SMS_OTP_MSISDN = 1008;
   int SMS_OTP_CODE = 1009;
   int SMS_OTP_SUCCESS = 1010;
   /**
    * The SMS OTP state values 9001 and 9002 sit apart from the SMS_OTP_* result codes 1008 to 1010
    * just above.
    */
   int AUTH_SMS_OTP_STATE_INIT = 9001;
   int AUTH_SMS_OTP_STATE_CANCEL_BY_USER = 9002;

   // STATE
   String SUCCESS = "SUCCESS";
   /**
    * Case differs across these states: SUCCESS is upper case while JSON_SUCCESS and COMPLETE are
    * lower case, and FAILURE and JSON_FAILURE both hold "failure".
    */
   String FAIL = "FAIL";
   String SUPPORT = "SUPPORT";
   String NOT_SUPPORT = "NOT_SUPPORT";
   String NOT_USED = "NOT_USED";
   String ACTIVATED = "ACTIVATED";
   String COMPLETE = "complete";
   String RESULT_ALLOW = "allow";
   String RESULT_DENY = "deny";
   String RESULT_PPR_NOT_ALLOWED = "pprnotallowed";

   /**
    * The confirm types run from 0 to 8 without gaps, one value per combination of
    * confirmation-code handling and PPR1/PPR2 presence, with 0 for none.
    */
   int CONFIRM_TYPE_NONE = 0;
   int CONFIRM_TYPE_PPR_NOT_ALLOWED = 1;
   int CONFIRM_TYPE_NO_PPR_WITH_REQUEST_CC = 2;
   int CONFIRM_TYPE_PPR1_WITH_NO_CC = 3;
   int CONFIRM_TYPE_PPR2_WITH_NO_CC = 4;
   int CONFIRM_TYPE_PPR1_WITH_REQUEST_CC = 5;
   int CONFIRM_TYPE_PPR2_WITH_REQUEST_CC = 6;
   int CONFIRM_TYPE_PPR1_PPR2_WITH_NO_CC = 7;
   int CONFIRM_TYPE_PPR1_PPR2_WITH_REQUEST_CC = 8;

   /**
    * 170000033 is well inside the int range (maximum 2147483647), so it can be compared with an
    * int version code without widening.
    */
   int EMAPP_VERSION_AUTO_UPDATE_CHECK_VERSION = 170000033;

   /**
    * These download error codes (103 to 118) are all distinct from one another, and VODA_ERROR
    * (403) lies outside their range.
    */
   int QRCODE_NOT_VALID_ERROR = 117;
   int MISSED_CONFIRMATION_CODE_ERROR = 111;
   int OFFLINE_NO_PROFILE_OR_INVALID_PROFILE_ERROR = 109;
   int PROFILE_ALREADY_USED_IN_ANOTHER_DEVICE_ERROR = 103;
   int EID_NOT_MATCHED_WITH_WATCH_ERROR = 118;
   int INVALID_CONFIRMATION_CODE_ERROR = 112;
   int WRONG_CONFIRMATION_CODE_ERROR = 113;
   int TOO_MANY_WRONG_CONFIRMATION_CODE_TRIAL_ERROR = 114;

   int NO_CONNECT_NETWORK = 8400;
   int OFFLINE_PROFILE_DOWNLOAD_TIMEOUT = 1000 * 10;

   int NO_SUBSCRIPTION_FOUND = 9876;
   int BT_DISCONNECT_ESIM = 7400;
   int ES_NO_RESPONSE = 7401;

   int NO_RECORD = 5001;


   String UNKNOWN = "UNKNOWN";
   String UIMEDIATOR_API_CHANGE_SUBSCRIPTION_FOR_MANAGE = "CHANGE_SUBSCRIPTION_FOR_MANAGE";
   String UIMEDIATOR_API_CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE = "CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE";
   String UIMEDIATOR_API_CHECK_SERVICE_STATUS = "CHECK_SERVICE_STATUS";
   String UIMEDIATOR_API_CHECK_ELIGIBLE_ONLY = "CHECK_ELIGIBLE_ONLY";
   String UIMEDIATOR_API_START_SUBSCRIPTION = "START_SUBSCRIPTION";

   String NEED_TO_SUBSCRIBE = "NEED_TO_SUBSCRIBE";
   String ALREADY_SUBSCRIBED = "ALREADY_SUBSCRIBED";
   String NOT_SUBSCRIBED = "NOT_SUBSCRIBED";
   String SERVICE_CONFIG = "SERVICE_CONFIG";
   String SERVICE_CONFIG_OFFLINE = "SERVICE_CONFIG_OFFLINE";
   String INTERFACE_ODA_SERVICE_FLOW = "ODSAServiceFlow";
   String INTERFACE_ANDROID_SUBSCRIPTION_MANAGER = "AndroidSubscriptionManager";
   String CHECK_ONE_NUMBER = "CHECK_ONE_NUMBER";
   String STR_ELIGIBILITY_CHANGED = "ELIGIBILITY_CHANGED";
   String NO_DATA = "NO_DATA";
   String NEED_UPDATE_FROM_SIM_CHANGED = "operator_info_need_update_from_sim_changed";

   String NO_REUSE = "NO_REUSE";

   int VERSION_COMPARE_LENGTH = 4;
   /**
    * GEAR_SUPPORTED is the only non-negative value in this group, so a sign test separates success
    * from every listed failure; the failures run from -1 to -5.
    */
   int GEAR_SUPPORTED = 0;
   int GEAR_NOT_SUPPORTED = -1;
   int GEAR_FOTA_NEEDED = -2;
   int GEAR_LOOKUP_FAIL = -3;
   int GEAR_LOWWER_VERSION = -4;
   int GEAR_NOT_SUPPORTED_REGION = -5;

   /**
    * Scenario values run from 0 to 11, and 5 is not used. PHONE_SCENARIO_NO_DATA and
    * PHONE_NOT_COMPATIBLE below are both -1.
    */
   int PHONE_SCENARIO_ESIM_ACTIVATION = 1;
   int PHONE_SCENARIO_SIM_CHANGED = 2;
   int PHONE_SCENARIO_OOBE_CHECK_SERVICE_STATUS = 3;
   int PHONE_SCENARIO_PUSH_NOTIFICATION = 4;
   int PHONE_SCENARIO_ELIGIBILITY_CHECK = 6;
   int PHONE_SCENARIO_MANAGE_SUBSCRIPTION = 7;
   int PHONE_SCENARIO_NONE = 0;
   int PHONE_SCENARIO_POLLING = 8;
   int PHONE_SCENARIO_INITIALIZE = 9;
   int PHONE_SCENARIO_RETRY_INITIALIZE = 10;
   int PHONE_SCENARIO_CHECK_LOOKUP_BY_SIM_CHANGED = 11;
   String ERROR_CODE = "error_code";

   int PHONE_NOT_COMPATIBLE = -1;
   int PHONE_SCENARIO_NO_DATA = -1;

   String ESIM_MANUAL_URL = "http://www.samsung.com/m-manual/mod/esim_guide#";

   /**
    * The MSG_* and MESSAGE_* codes here cover 7800 to 7807 once each, although they are not
    * declared in numeric order.
    */
   int MSG_DOWNLOAD_INFO = 7805;
   int MSG_POLLING_DOWNLOAD_INFO = 7804;
   int MSG_DELAY_POLLING = 7806;
   int MSG_STOP_POLLING = 7807;
   int MESSAGE_REQUEST_OPT_MSISDN = 7800;
   int MESSAGE_REQUEST_OPT_CODE = 7801;
   int MESSAGE_SMS_OTP_SUCCESS = 7802;
   int MESSAGE_DELETE_TOKEN = 7803;

   int NO_ERROR = 0;
   int NO_ERROR_CODE = -1;
   String ABSENT = "ABSENT";
   String LOADED = "LOADED";
   String NONE = "NONE";
   /**
    * These lower-case constants hold exactly their own names as text, so the identifier and the
    * value read the same.
    */
   String oobe = "oobe";
   String oobe_manageprofile = "oobe_manageprofile";
   String setting = "setting";
   String qrscanner = "qrscanner";
   String debug = "debug";
   String info = "info";
   String tips = "tips";
   String error = "error";
   String showondevice = "showondevice";

   /**
    * The pattern uses capital MM for the month, since lower-case mm would mean minutes; it gives a
    * two-digit day, a two-digit month and a four-digit year separated by hyphens.
    */
   String DATEFORMAT = "dd-MM-yyyy";

   /**
    * Icon types run from 0 to 2. The extension strings include the leading dot, so appending
    * PNG_TYPE to "icon" gives "icon.png".
    */
   int NO_ICON = 0;
   int JPG_ICON = 1;
   int PNG_ICON = 2;
   String JPG_TYPE = ".jpg";
   String PNG_TYPE = ".png";

   /**
    * TYPE_* strings describe where download data comes from, while AUTH_FAIL and
    * MOBILE_DATA_REQUIRED just below are numeric results.
    */
   String TYPE_DATA_FROM_ES = "data_from_ES";
   String TYPE_ACTIVATION_CODE = "activation_code";
   String TYPE_SMDP_ADDRESS = "smdp_address";
   int AUTH_FAIL = 3001;
   int MOBILE_DATA_REQUIRED = 3002;

   String DEACTIVATED = "DEACTIVATED";

   String OPERATOR_NAME_DT = "Deutsche Telekom";
   String OPERATOR_NAME_SKT = "SK Telecom";
   String OPERATOR_NAME_KT = "KT";
   String OPERATOR_NAME_SPRINT = "Sprint";

   int PREV_PROFILE_ACTIVE = 6000;

   /**
    * ESIM_PROFILE_NOT_PREPARED_ERROR has the same value, 4010, as PROVISIONING_FAIL, so one switch
    * cannot list both as case labels, and any comparison with one also matches the other.
    */
   int ESIM_PROFILE_NOT_PREPARED_ERROR = 4010;
   int ESIM_PROFILE_CARRIER_WEBVIEW = 4013;
   int ESIM_PROFILE_POSTPONED_ERROR = 4012;
   int ESIM_NETWORK_FIREWALL_ERROR = 4011;

   int VODA_ERROR = 403;

   /**
    * The MANUAL_* values and NO_MANUAL together use each number from 0 to 9 exactly once, although
    * they are declared out of order.
    */
   int MANUAL_ES_OFFLINE = 2;
   int MANUAL_QR = 6;
   int MANUAL_QR_OFFLINE = 7;
   int MANUAL_ES_QR = 3;
   int MANUAL_ES_QR_OFFLINE = 4;
   int MANUAL_CHINA = 9;
   int MANUAL_ES = 1;
   int MANUAL_OFFLINE = 5;
   int MANUAL_VERZION = 8;

   int NO_MANUAL = 0;

   /**
    * File.toString supplies the directory path before the fixed suffix is appended. The method
    * call means this is not a compile-time constant: it is computed once when the interface is
    * initialized and is not recomputed if the storage location later changes.
    */
   String CU_ROOT_PATH = Environment.getExternalStorageDirectory() + "/com.cu.rsp/com.samsung.android.esimmanager.app.txt";

   String PREF_SIM_CHANGE_ESIM = "esim_simchange";
   String PREF_SIM_CHANGE_STATE = "pref_sim_change_state";
   String ACTIVATING = "ACTIVATING";

   /**
    * Country and network codes are held as strings, so leading zeros matter: "01" does not equal
    * "1" under string comparison.
    */
   String MAINLAND_CHINA_MCC_460 = "460";
   String MAINLAND_CHINA_CU_MNC_01 = "01";
   String MAINLAND_CHINA_CU_MNC_06 = "06";
   String MAINLAND_CHINA_CU_MNC_09 = "09";
   String MAINLAND_CHINA_CMCC_MNC_00 = "00";
   String MAINLAND_CHINA_CMCC_MNC_02 = "02";
   String MAINLAND_CHINA_CMCC_MNC_07 = "07";
   String MAINLAND_CHINA_CMCC_MNC_08 = "08";
   String MAINLAND_CHINA_CMCC_MNC_10 = "10";
   String MAINLAND_CHINA_CMCC_MNC_20 = "20";
   String MAINLAND_CHINA_CMCC_MNC_30 = "30";

   /**
    * With MNC 11 and 12 below, these are three separate strings, and each must be checked
    * alongside MCC "460".
    */
   String MAINLAND_CHINA_CTC_MNC_03 = "03";

   String MAINLAND_CHINA_CTC_MNC_11 = "11";
   String MAINLAND_CHINA_CTC_MNC_12 = "12";


   /**
    * These are file-name strings distinct from the keys stored inside them; for example
    * PREF_SIM_CHANGE_ESIM ("esim_simchange") differs from KEY_SIM_CHANGE ("key_sim_change").
    */
   String PREF_FILE_ESIM_ACTIVATION = "esim_activation";
   String PREF_FILE_ACTIVATED_STATUS = "esim_activated_status";
   String PREF_FILE_SUBSCRIPTION_STATUS = "esim_subscription_status";
   String PREF_FILE_PRIMARY_DEVICE_IMSI = "esim_primary_device_IMSI";
   String PREF_FILE_ONENUMBER_STATUS = "esim_onenumber_status";
   String PREF__ESIM_NOTIFICATION = "_esim_notification";
   String PREF_FILE_OPERATOR_INFO = "esim_operator_info";
   String PREF_FILE_PROVISIONING_TYPE = "esim_provisioning_type";
   String PREF_FILE_PROVISIONING_STATUS = "esim_provisioning_status";
   String PREF_FILE_ESIM_TEST_MANUAL_LOOKUP_SETTING = "esim_test_manual_lookup_setting";
   String PREF_FILE_ESIM_FEATURE_LIST = "esim_feature_list";
   String PREF_ESIM_FBE_STATUS = "esim_fbe_status";

   /**
    * Action names are compared as full strings, and they use several different package prefixes,
    * so each must be copied exactly rather than rebuilt from a common prefix.
    */
   String ACTION_ALL_PUSH_TOKEN_REFRESH = "com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH";
   String ACTION_ESIM_GO_MOBILE_NETWORK = "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.GO_MOBILE_NETWORK";
   String ACTION_ESIM_MANAGER_SERVICE_START = "com.samsung.android.gearoplugin.esim.START";
   String ACTION_ESIM_PROFILE_ENABLED = "com.samsung.android.hostmanager.eSimManager.PROFILE_ENABLED";
   String ACTION_ESIM_PUSH_NOTIFICATION = "com.samsung.android.geargplugin.esim.push";
   String ACTION_ESIM_REGISTER_ESIM_CHINA_APP = "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.REGISTER_ESIM_CHINA_APP";
   String ACTION_ESIM_RETRY_ACTIVATION = "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.RETRY_ACTIVATION";
   String ACTION_ESIM_SHOW_ACTIVATING_MESSAGE = "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ACTIVATING_MESSAGE";
   String ACTION_ESIM_SHOW_ERROR_PAGE = "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ERROR_PAGE";
   String ACTION_ESIM_SHOW_POPUP_IP_AUTH_EXPIRED = "com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_IP_AUTH_POPUP";
   String ACTION_ESIM_SHOW_POPUP_OPENID_EXPIRED = "com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_OPENID_POPUP";
   String ACTION_ESIM_SHOW_PROFILES = "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_PROFILES";
   String ACTION_ESIM_SIM_CHANGED = "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SIM_CHANGED";
   String ACTION_ESIM_TURN_ON_NETWORK = "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.TURN_ON_NETWORK";
   String ACTION_FORCE_REFRESH_PUSH_TOKEN = "com.samsung.android.hostmanager.action.FORCE_REFRESH_PUSH_TOKEN";
   String ACTION_SIM_STATE_CHANGED = "com.samsung.android.hostmanager.action.SIM_STATE_CHANGED";

   /**
    * Activation types run from 0 to 3, with 0 meaning no activation.
    */
   int NO_ACTIVATION = 0;
   int QR_ACTIVATION = 1;
   int OFFLINE_ACTIVATION = 2;
   int ODA_ACTIVATION = 3;

   /**
    * The text equals the constant's name, and it shares its base with the int codes
    * QR_ESIM_EXCEPTION_NONE, QR_ESIM_EXCEPTION_DISCONNECT_BT and
    * QR_ESIM_EXCEPTION_NOT_SUPPORT_ESIM (0 to 2).
    */
   String QR_ESIM_EXCEPTION = "QR_ESIM_EXCEPTION";
}
