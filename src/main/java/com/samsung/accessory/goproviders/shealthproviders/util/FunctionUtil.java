package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The phone's health app: whether it is there for the watch's health data.
 */
public class FunctionUtil {
    static final String SHEALTH_PACKAGE_NAME = "com.sec.android.app.shealth";

    public enum ShealthPackageStatus {
        INSTALLED,
        UNINSTALLED,
        DISABLED
    }

    public static ShealthPackageStatus getShealthPackageStatus(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(SHEALTH_PACKAGE_NAME, 0);
            return info.enabled ? ShealthPackageStatus.INSTALLED : ShealthPackageStatus.DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ShealthPackageStatus.UNINSTALLED;
        }
    }

    /**
     * Opens the health app at the destination (deviceId, action, target) for the caller; without
     * the app the store's page of it opens.
     */
    public static void launchShealth(Context context, String callerPackage, String callerFeature, String destination,
                                     String deviceId, String action, String target) {
        Intent intent = null;
        if (getShealthPackageStatus(context) == ShealthPackageStatus.INSTALLED) {
            intent = context.getPackageManager().getLaunchIntentForPackage(SHEALTH_PACKAGE_NAME);
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SHEALTH_PACKAGE_NAME));
        } else {
            intent.putExtra("caller_package", callerPackage);
            intent.putExtra("caller_feature", callerFeature);
            intent.putExtra("destination", destination);
            intent.putExtra("device_id", deviceId);
            intent.putExtra(action, target);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
