/*
 * Holds the SDK's shared action strings, extra keys, push type values and marketing field keys,
 * plus the push mode enum. SmpFcmService compares the stored push type against PUSH_TYPE_FCM and
 * passes it along when a new token arrives.
 */
package com.samsung.android.sdk.smp;

import java.util.EnumSet;

/**
 *  Constants
 */
public class SmpConstants {

    public static final String SMP_INIT_RESULT_ACTION = "com.samsung.android.sdk.smp.smpInitResult";
    public static final String SMP_INITIALIZE_RESULT_ACTION = "com.samsung.android.sdk.smp.smpInitializeResult";
    public static final String PUSH_TOKEN_CHANGED_ACTION = "com.samsung.android.sdk.smp.pushTokenChanged";
    public static final String SMP_MARKETING_EVENT_ACTION = "com.samsung.android.sdk.smp.smpEvent";
    public static final String PUSH_REGISTRATION_RESULT_ACTION = "com.samsung.android.sdk.smp.pushRegistrationResult";

    public static final String REFERRER_KEY = "smpReferrer";
    public static final String EVENT = "event";
    public static final String PUSH_TOKEN = "push_token";
    public static final String IS_SUCCESS = "is_success";
    public static final String INITIAL_DISPLAY = "initial_display";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String NOTIFICATION_TITLE = "noti_title";

    public static final String OPTIN = "optin";
    public static final String OPTIN_TIME = "optin_time";

    /**
     * The push type check in SmpFcmService uses PUSH_TYPE_FCM.equals(storedType), so the stored
     * value must match this text exactly, and a null stored type counts as not FCM.
     */
    public static final String PUSH_TYPE_FCM = "fcm";
    public static final String PUSH_TYPE_SPP = "spp";
    public static final String PUSH_TYPE = "push_type";

    public enum PushModeForHkAndMo {
        FCM_ONLY_MODE,
        SPP_ONLY_MODE,
        FCM_PRIMARY_MODE;

        /**
         * Matching is exact and case-sensitive against the enum name, so "FCM_ONLY_MODE" gives
         * FCM_ONLY_MODE but "fcm_only_mode" gives null. A null name also gives null, since
         * name().equals(null) is false.
         */
        public static PushModeForHkAndMo fromString(String name) {
            for (PushModeForHkAndMo pushModeForHkAndMo : EnumSet.allOf(PushModeForHkAndMo.class)) {
                if (pushModeForHkAndMo.name().equals(name)) {
                    return pushModeForHkAndMo;
                }
            }
            return null;
        }

        /**
         * Returns an empty string for null instead of throwing. A name made here and read back
         * with fromString gives the same mode, while "" maps to null.
         */
        public static String getName(PushModeForHkAndMo pushModeForHkAndMo) {
            if (pushModeForHkAndMo == null) {
                return "";
            }
            return pushModeForHkAndMo.name();
        }
    }

    public static final String MARKETING_TYPE = "type";
    public static final String MARKETING_CONTENTS = "contents";
    public static final String MARKETING_DISPLAY = "display";
    public static final String MARKETING_LINK = "link";
    public static final String MARKETING_ID = "mid";

    public static final String MARKETING_TYPE_POPUP = "popup";
    public static final String MARKETING_TYPE_NOTI = "noti";
}
