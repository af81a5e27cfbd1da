package com.samsung.android.gearoplugin.service.Util;

import android.content.Context;

import com.samsung.android.gearoplugin.R;

/**
 * The pay service's names as the settings rows and cards show them.
 */
public class GearPayStringProvider {

    public static String getAppPackageNameString(Context context) {
        return context.getString(R.string.common_samsungpay);
    }
}
