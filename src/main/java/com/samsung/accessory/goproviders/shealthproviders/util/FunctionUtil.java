package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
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

    /** Social sharing goes through the health app: it must be installed and enabled. */
    public static boolean isSupportDirectShare(Context context) {
        return getShealthPackageStatus(context) == ShealthPackageStatus.INSTALLED;
    }

    /**
     * Opens the health app at the given menu for the watch, telling it who asks; throws
     * ActivityNotFoundException when it is not installed.
     */
    public static void launchShealth(Context context, String packageName, String componentName, String serviceControllerId,
                                     String deviceId, String action, String destinationMenu) {
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(SHEALTH_PACKAGE_NAME);
        if (intent == null) {
            throw new android.content.ActivityNotFoundException(SHEALTH_PACKAGE_NAME);
        }
        intent.putExtra("package_name", packageName);
        intent.putExtra("component_name", componentName);
        intent.putExtra("service_controller_id", serviceControllerId);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("action", action);
        intent.putExtra("destination_menu", destinationMenu);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
