/*
 * Exposes two SmsManager result codes through a shared lazily created instance that reflects on
 * android.telephony.SmsManager. Each accessor returns a built-in default when
 * FeatureUtil.supportSem() is true. Otherwise it reads the static field of the same name and falls
 * back to the default when that read yields null.
 */
package com.samsung.accessory.saproviders.samessage.reflector;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;

public class SASmsManagerReflector extends SABaseReflector {
    protected static SASmsManagerReflector sThisInstance = null;

    public SASmsManagerReflector() {
        super();
        mClassName = "android.telephony.SmsManager";
    }

    public static SASmsManagerReflector getInstance() {
        if (sThisInstance == null) {
            sThisInstance = new SASmsManagerReflector();
        }
        return sThisInstance;
    }

    /**
     * Defaults returned when reflection is skipped or finds nothing.
     */
    public static final int RESULT_ERROR_LIMIT_EXCEEDED = 5;
    public static final int RESULT_ERROR_FDN_CHECK_FAILURE = 6;
    public int RESULT_ERROR_LIMIT_EXCEEDED() {
        int result = RESULT_ERROR_LIMIT_EXCEEDED;
        if (!FeatureUtil.supportSem()) {
            // Goes through the shared instance instead of this, so field caching happens on that
            // one object.
            Object typeValue = SASmsManagerReflector.getInstance().getValue("RESULT_ERROR_LIMIT_EXCEEDED");
            // Non-null result is unboxed from Integer; a null read gives 5.
            result = (typeValue != null ? (Integer)typeValue : RESULT_ERROR_LIMIT_EXCEEDED);
        }
        return result;
    }
    public int RESULT_ERROR_FDN_CHECK_FAILURE() {
        int result = RESULT_ERROR_FDN_CHECK_FAILURE;
        if (!FeatureUtil.supportSem()) {
            Object typeValue = SASmsManagerReflector.getInstance().getValue("RESULT_ERROR_FDN_CHECK_FAILURE");
            // Same fallback pattern: a null read gives 6.
            result = (typeValue != null ? (Integer)typeValue : RESULT_ERROR_FDN_CHECK_FAILURE);
        }
        return result;
    }
}
