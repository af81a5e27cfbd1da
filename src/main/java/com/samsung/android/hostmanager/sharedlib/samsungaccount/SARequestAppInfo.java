/*
 * Defines the request modes and service ids for account token and authorization requests, and
 * packs one of each into a single int code as mode value times 100 plus service value. The
 * decoders split a code back with integer division and remainder by 100, and fall back to NOTHING
 * when no value matches. Even mode values request tokens and odd ones request authorization, so
 * the parity returned by getTypeFromReqMode lines up with REQUEST_TOKEN_MODE (0) and
 * REQUEST_AUTH_MODE (1). For example, GET_WMS_TOKEN (8) with WMS (2) encodes to 802, which decodes
 * to 8 and 2 again.
 */
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

/**
 * this class has meta-information of the app which requests login or getting tokens
 */
public final class SARequestAppInfo {


    public static final String GEAR_SA_CLIENT_ID = "YOUR_GEAR_SA_CLIENT_ID";

    /**
     * Equals the parity (value % 2) of every token-requesting REQUEST_MODE, which makes it
     * comparable with getTypeFromReqMode.
     */
    public static final int REQUEST_TOKEN_MODE = 0;

    /**
     * Equals the parity of every authorization REQUEST_MODE, e.g. GET_AUTH_FOR_GEAR_SA_LOGIN gives
     * 7 % 2 = 1.
     */
    public static final int REQUEST_AUTH_MODE = 1;

    public static final String SCS_CLIENT_KEY_OF_HM = "YOUR_HM_CLIENT_KEY";

    public static final String SCS_CLIENT_ID_OF_HM = "YOUR_HM_CLIENT_ID";

    /**
     * Client id for WMS.
     */
    public static final String SCS_CLIENT_ID_OF_WMS = "YOUR_WMS_CLIENT_ID";

    /**
     * Client id for WMS on Tizen 3.0.
     */
    public static final String SCS_CLIENT_ID_OF_WMS_FROM_TIZEN_3_0 = "YOUR_WMS_TIZEN_3_0_CLIENT_ID";

    public static final String SCS_CLIENT_KEY_OF_WMS = "YOUR_WMS_CLIENT_KEY";

    // even values request tokens, odd values request authorization
    public enum REQUEST_MODE {
        NOTHING(0),
        GET_TOKEN_ALL(2),
        GET_TOKEN_ALL_FOR_SCS(4), //for scs token get.
        GET_HM_TOKEN_FOR_BNR(6), // for BNR
        GET_WMS_TOKEN(8), // WMS token get.
        GET_WMS_TOKEN_FOR_GEAR_STORE(10), // WMS token get. for Gear Store
        GET_JUST_SEND_WMS_TOKEN(12),

        GET_AUTH_FOR_RL_LOCK(1),
        GET_AUTH_FOR_RL_UNLOCK(3),
        GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING(5),
        GET_AUTH_FOR_GEAR_SA_LOGIN(7),
        GET_AUTH_FOR_ACCOUNT_LINKING(9); // log-in for SCS account linking.
        private int value;

        REQUEST_MODE(int value) {
            this.value = value;
        }

        public int toValue() {
            return value;
        }
    }

    /**
     * Each value carries a client id, a secret, a preference file name and a number below 100, so
     * it fits in the low two digits of a code. AUTH reuses the WMS credentials and the same
     * preference name, so both read and write one stored set of data; NOTHING and USER_DATA have
     * no credentials or preference name.
     */
    public enum SERVICE_ID {

        NOTHING(null, null, null, 0),

        HM(SCS_CLIENT_ID_OF_HM, SCS_CLIENT_KEY_OF_HM, "scs_pref_HM", 1),
        WMS(SCS_CLIENT_ID_OF_WMS, SCS_CLIENT_KEY_OF_WMS, "scs_pref_WMS", 2),
        AUTH(SCS_CLIENT_ID_OF_WMS, SCS_CLIENT_KEY_OF_WMS, "scs_pref_WMS", 3),

        USER_DATA(null, null, null, 4);

        private String clientId;
        private String clientSecret;
        private String prefName;
        private int value;

        SERVICE_ID(String cid, String csecret, String pref, int value) {
            clientId = cid; clientSecret = csecret; prefName = pref; this.value = value;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public String getPrefName() {
            return prefName;
        }

        public int toValue() {
            return value;
        }
    }

    /**
     * Leaves the service part at 0, so serviceIdFromCode on the result gives NOTHING; e.g.
     * GET_TOKEN_ALL (2) gives 200.
     */
    public static int requestModeToCode(REQUEST_MODE reqMode) {
        return reqMode.toValue()*100;
    }

    public static int requestInfoToCode(REQUEST_MODE reqMode, SERVICE_ID seviId) {
        return reqMode.toValue()*100 + seviId.toValue();
    }

    /**
     * Drops the service digits first: 1203 becomes 12, which matches GET_JUST_SEND_WMS_TOKEN; a
     * quotient no mode has, such as 14, gives NOTHING.
     */
    public static SARequestAppInfo.REQUEST_MODE requestModeFromCode(int code) {
        code/=100;
        for(REQUEST_MODE rmode: REQUEST_MODE.values())
            if(code==rmode.toValue()) return rmode;
        return REQUEST_MODE.NOTHING;
    }

    /**
     * Keeps only the last two digits: 905 becomes 5, which no service has, so NOTHING is returned.
     */
    public static SARequestAppInfo.SERVICE_ID serviceIdFromCode(int code) {
        code%=100;
        for(SERVICE_ID serviceID: SERVICE_ID.values())
            if(code==serviceID.toValue()) return serviceID;
        return SERVICE_ID.NOTHING;
    }

    /**
     * Returns 0 for token modes and 1 for authorization modes.
     */
    public static int getTypeFromReqMode(REQUEST_MODE mode) {
        return mode.toValue()%2;
    }
}
