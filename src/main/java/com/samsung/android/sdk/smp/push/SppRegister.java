/*
 * Starts registration with the on-device push service by sending it a service intent, after
 * checking that the service package is installed and an app id is configured. Either failed check
 * reports to PushHelper under the "spp" type and returns; on success this method reports nothing
 * itself.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.GlobalData;

/**
 * Register with SPP
 * Uses GlobalData.getSppAppId() as the appId of the registration request sent to the SPP service.
 */
public class SppRegister implements PushPlatformRegistrable {

    private final String SPP_PACKAGE = "com.sec.spp.push";

    private boolean isSppInstalled(Context context) {
        try {
            // Any lookup failure, not only a missing package, counts as not installed.
            context.getPackageManager().getPackageInfo(SPP_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void register(final Context context) {
        if (!isSppInstalled(context)) {
            PushHelper.getInstance().handlePushRegistrationFail(context, "spp", "SMP_5002", "SPP is not installed");
            return;
        }
        String appId = GlobalData.getInstance().getSppAppId(context);
        if (TextUtils.isEmpty(appId)) {
            PushHelper.getInstance().handlePushRegistrationFail(context, "spp", "SMP_5001", "Spp AppId is not set. Should set SmpInitOptions.Option.SPP_APPID");
            return;
        }

        Intent intent = new Intent("com.sec.spp.push.PUSH_CLIENT_SERVICE_ACTION");
        // The request type, the app id and this app's package name as user data go to the service;
        // setPackage limits delivery to the push service package.
        intent.putExtra("reqType", 1);
        intent.putExtra("appId", appId);
        intent.putExtra("userdata", context.getPackageName());
        intent.setPackage(SPP_PACKAGE);
        context.startService(intent);
    }
}
