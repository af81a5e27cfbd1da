/*
 * Holds shared constants for the eSIM test harness: message IDs and the tags they map to, operator
 * and subscription names used to pick test files and sections, settings keys with their on and off
 * values, and the operator-subscription pairs for a full automatic run. MsgGroup ties each message
 * ID to its tag, and EsimTestMsgConvertor uses that mapping to find a message in the loaded
 * subscription section.
 */
package com.samsung.android.hostmanager.eSimManager.test.etc;

public class EsimTestConstants {
    /**
     * Each constant pairs a tag, which is the key of a message in the subscription section, with a
     * message ID; the tags are compile-time constants of the enclosing class, so they can be used
     * before their declarations below.
     */
    public enum MsgGroup{
        MSG_LOOKUP_SERVER_RES(TAG_MSG_LOOKUP_SERVER_RES,MSGID_LOOKUP),
        MSG_BATTERY_RES(TAG_MSG_BATTERY_RES, MSGID_BATTERY),
        MSG_MODIFY_PROFILE_RES(TAG_MSG_MODIFY_PROFILE_RES, MSGID_MODIFY_PROFILE),
        MSG_ONENUMBER_INFO_SET_RES(TAG_MSG_ONENUMBER_INFO_SET_RES, MSGID_ONENUMBERINFO),
        MSG_PROFILE_INFO_ALLOW_REQ(TAG_MSG_PROFILE_INFO_ALLOW_RES, MSGID_PROFILE_INFO_ALLOW),
        MSG_PROFILE_DOWNLOAD_RES(TAG_MSG_PROFILE_DOWNLOAD_RES, MSGID_PROFILE_DOWNLOAD),
        MSG_ACTIVATE_PROFILE_RES(TAG_MSG_ACTIVATE_PROFILE_RES, MSGID_ACTIVATE_PROFILE),
        MSG_FINISH_NETWORK_SETUP_RES(TAG_MSG_FINISH_NETWORK_SETUP_RES, MSGID_FINISH_SETUP);

        private String msgTag;
        private String msgId;
        private String getMsgTag(){return msgTag;}
        private String getMsgId(){return msgId;}
        MsgGroup(String tag, String id){
            msgTag = tag;
            msgId = id;
        }

        /**
         * Scans every constant and returns the tag of the last one whose ID equals msgId, e.g.
         * MSGID_LOOKUP gives "lookupMsg"; an unknown or null msgId gives null because equals never
         * matches.
         */
        public static String getMsgTag(String msgId){
            MsgGroup[] groups = MsgGroup.values();
            String result = null;
            for(MsgGroup group:groups){
                if(group.getMsgId().equals(msgId))
                    result =group.getMsgTag();
            }
            return result;
        }
    }

    private static final String TAG_MSG_LOOKUP_SERVER_RES = "lookupMsg";

    private static final String TAG_MSG_BATTERY_RES = "batteryMsg";

    private static final String TAG_MSG_MODIFY_PROFILE_RES = "modifyProfileMsg";

    private static final String TAG_MSG_ONENUMBER_INFO_SET_RES = "onnumberInfoSetMsg";

    private static final String TAG_MSG_PROFILE_INFO_ALLOW_RES = "profileInfoAllowMsg";

    private static final String TAG_MSG_PROFILE_DOWNLOAD_RES = "profileDownloadMsg";

    private static final String TAG_MSG_ACTIVATE_PROFILE_RES = "activateProfileMsg";

    private static final String TAG_MSG_FINISH_NETWORK_SETUP_RES = "finishNetworkSetupMsg";

    /**
     * When the operator name equals one of these, the converter builds its file name from it, e.g.
     * "SKT" gives esimTest_SKT.xml.
     */
    public static final String TAG_SKT = "SKT";
    public static final String TAG_TMO = "TMO";
    public static final String TAG_EE = "EE";
    public static final String TAG_TELSTRA = "Telstra";
    public static final String TAG_VODA_DE = "VODA_DE";

    /**
     * Subscription names; the converter uses the chosen one as a top-level key of the serialized
     * model.
     */
    public static final String TAG_ONLINE = "online";
    public static final String TAG_OFFLINE = "offline";
    public static final String TAG_QRCODE = "qrCode";
    public static final String TAG_NONE = "NONE";

    public static final String KEY_AUTOMATIC_ESIM_SUBSCRIPTION_TEST_MODE = "automatic_esim_subscription_test_mode";
    public static final String TEST_MODE_VALUE_ON = "on";
    public static final String TEST_MODE_VALUE_OFF = "off";
    public static final String KEY_AUTOMATIC_TEST_MODE = "automatic_test_mode";
    public static final String KEY_AUTOMATIC_ESIM_SUBSCRIPTION_COUNT = "automatic_esim_subscription_count";
    public static final String KEY_AUTOMATIC_ESIM_TEST_RESULTS= "automatic_eSim_test_results";

    public static final String TAG_ATTRIBUTE_ENABLE = "enable";
    public static final String TAG_ATTRIBUTE_DISABLE = "disable";

    public static final String MSGID_LOOKUP = "mgr_esim2SGCServer_res";
    public static final String MSGID_ONENUMBERINFO = "mgr_onenumberInfoSet_res";
    public static final String MSGID_BATTERY = "mgr_watchBattery_res";
    public static final String MSGID_PROFILE_INFO_ALLOW = "mgr_esim2ProfileInfoAllow_req";
    public static final String MSGID_PROFILE_DOWNLOAD = "mgr_esim2ProfileDownload_res";
    public static final String MSGID_MODIFY_PROFILE = "mgr_esim2ModifyProfile_res";
    public static final String MSGID_ACTIVATE_PROFILE = "mgr_esim2ActivateProfile_res";
    public static final String MSGID_FINISH_SETUP ="mgr_esim2FinishNetworkSetup_res";

    public static final int ESIM_TEST_LOAD_XML_DATA = 0;
    public static final int ESIM_TEST_DESTROY_XML_DATA = 1;
    public static final int ESIM_TEST_ODA_INITIALIZE = 2;

    public static final int ESIM_TEST_SCENARIO_ODA = 13;

    /**
     * Holds the same four values as the subscription tags above, written as literals, so it must
     * be edited together with them.
     */
    public static final String[] TAG_SUBSCRIPTION_LIST = {"online", "offline", "qrCode", "NONE"};

    /**
     * Each entry is operator + "-" + subscription, e.g. "EE-online", giving five pairs for a full
     * automatic run.
     */
    public static final String[] ESIM_AUTO_FULL_TEST_LIST = {
            TAG_EE + "-" + TAG_ONLINE,
            TAG_SKT + "-" + TAG_OFFLINE,
            TAG_TELSTRA + "-" + TAG_ONLINE,
            TAG_TMO + "-" + TAG_ONLINE,
            TAG_VODA_DE + "-" + TAG_QRCODE
    };
}
