/*
 * Starts push registration with the spp client package by sending it an explicit service intent,
 * after checking that the package is installed and that an spp app ID is configured. Each failed
 * check is reported through PushHelper.handlePushRegistrationFail with a code and a message.
 * switchToSPPIfNot re-registers only when the stored push type is not spp.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class SppInterface {

    private static final String TAG = SppInterface.class.getSimpleName();

    private static final String SPP_PACKAGE = "com.sec.spp.push";

    public static final int SPP_DEACTIVATED_SERVICE_ERROR = 4017;

    /**
     * The package lookup throws when the package is absent, and any exception is treated as not
     * installed.
     */
    private static boolean isSppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SPP_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void register (Context context) {

        SmpLog.i(TAG, "type : spp");

        if (!isSppInstalled(context)) {
            PushHelper.getInstance().handlePushRegistrationFail(context, "spp", "SMP_5002", "SPP is not installed");
            return;
        }

        String appId = InitOptionsHolder.getInstance().getSppAppId(context);

        if (TextUtils.isEmpty(appId)) {
            PushHelper.getInstance().handlePushRegistrationFail(context, "spp", "SMP_5001",
                    "Spp AppId is not set. Should set SmpInitOptions.Option.SPP_APPID");
        } else {
            // setPackage makes the intent explicit, so only the spp package receives it. register
            // returns without any registration outcome; only the failure checks above report
            // synchronously.
            Intent pushIntent = new Intent("com.sec.spp.push.PUSH_CLIENT_SERVICE_ACTION");
            pushIntent.putExtra("reqType", 1);
            pushIntent.putExtra("appId", appId);
            pushIntent.putExtra("userdata", context.getPackageName());
            pushIntent.setPackage(SPP_PACKAGE);
            context.startService(pushIntent);
        }
    }

    /**
     * Returns true whenever register was called, including when the stored type is null, even if
     * that registration then fails; returns false when spp is already the stored type.
     */
    public static boolean switchToSPPIfNot(Context context) {
        String pushType = PrefManager.getInstance(context).getPushType();

        if (!"spp".equals(pushType)) {
            SmpLog.hi(TAG, "switch " + pushType + " to SPP");
            register(context);
            return true;
        }

        return false;
    }

}
