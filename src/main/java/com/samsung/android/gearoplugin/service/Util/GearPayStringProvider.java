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

    /** The companion app's name. */
    public static String getAppNameString(Context context) {
        return context.getString(R.string.samsungpay_gear_app_name);
    }

    /** The pay card's button: open the pay service. */
    public static String getCardOpenButtonString(Context context) {
        return context.getString(R.string.samsungpay_card_open, getAppPackageNameString(context));
    }

    public static String getInstallingToastString(Context context) {
        return context.getString(R.string.samsungpay_installing, getAppNameString(context));
    }
}
