/*
 * Resolves a sales code from the argument, else from two system properties tried in turn, and
 * upper-cases any non-empty result.
 */
package com.samsung.android.weather.common.base.features;

import android.text.TextUtils;

import com.samsung.android.weather.common.base.sep.Sep;

public class SalesUtil {

    private SalesUtil() {

    }

    // Falls back to the system properties when no sales code is given.
    public static String getSalesCode(String salesCode) {
        if (TextUtils.isEmpty(salesCode)) {
            salesCode = Sep.SystemProperties.get("ro.csc.sales_code");
            if (TextUtils.isEmpty(salesCode)) {
                salesCode = Sep.SystemProperties.get("ril.sales_code");
            }
        }
        // Upper-casing is skipped when every source is empty, so the null or empty value from the
        // last lookup is returned unchanged.
        if (!TextUtils.isEmpty(salesCode)) {
            salesCode = salesCode.toUpperCase();
        }
        return salesCode;
    }
}
