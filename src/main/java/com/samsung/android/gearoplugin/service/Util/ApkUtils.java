package com.samsung.android.gearoplugin.service.Util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;

/**
 * Starts the pay service's companion app.
 */
public class ApkUtils {
    private static final String CA_PACKAGE = "com.samsung.android.samsungpay.gear";

    /** Opens the companion app; false when it is not installed or cannot be opened. */
    public static boolean startSamsungPay(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(CA_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The companion app must be installed or updated by the plug-in. */
    public static boolean needSelfInstall(Context context) {
        return GearPayUpdateUtils.getAppVersionCode(context) == 0 || GearPayPluginService.getBlockedByWrongVersion(context);
    }
}
