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
}
