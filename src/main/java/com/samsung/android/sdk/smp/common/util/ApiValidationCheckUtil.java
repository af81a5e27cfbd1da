/*
 * Checks public SDK API calls before they go on. It first checks that the device country code is
 * supported, then that each named argument is present, and throws the matching SmpException on the
 * first failure.
 */
package com.samsung.android.sdk.smp.common.util;

import android.text.TextUtils;
import android.util.Pair;

import com.samsung.android.sdk.smp.SmpException;

public class ApiValidationCheckUtil {
    public static void checkSmpApiValidity() throws SmpException.IllegalStateException {
        if(!DeviceInfoUtil.isSupportCountryCode()) {
            throw new SmpException.IllegalStateException("The current country code is not supported on this sdk. should check the sdk that you are importing.");
        }
    }

    @SafeVarargs
    public static void checkSmpApiValidity(Pair<String, Object> ... params) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        checkSmpApiValidity();

        for(Pair<String, Object> param : params) {
            checkNullParameter(param.first, param.second);
        }
    }

    /**
     * Strings must also be non-empty: Pair.create("appId", "") throws "appId is null", while any
     * non-null object that is not a string passes.
     */
    private static void checkNullParameter(String paramName, Object param) throws SmpException.NullArgumentException {
        if(param instanceof String) {
            if (TextUtils.isEmpty((String) param)) {
                throw new SmpException.NullArgumentException(paramName + " is null");
            }
        } else {
            if (param == null) {
                throw new SmpException.NullArgumentException(paramName + " is null");
            }
        }
    }
}
