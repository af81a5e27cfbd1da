package com.samsung.android.hostmanager.sharedlib.notification;

import android.content.Context;

import java.util.HashMap;

/**
 * Package-name helpers shared by the notification lists and the screens: the set of package names
 * the lists hold, and the comparison of package names.
 */
public class NotificationSharedUtil {
    /** A package name written with this prefix stands for a real package of another name. */
    private static final String REAL_PACKAGE_SEPARATOR = "#";

    private static final HashMap<String, Boolean> sPackageNameHashMap = new HashMap<String, Boolean>();

    public static synchronized void setPackageNameInHashMap(String packageName) {
        if (packageName != null) {
            sPackageNameHashMap.put(packageName, true);
        }
    }

    public static synchronized void clearPackageNameHashMap() {
        sPackageNameHashMap.clear();
    }

    /** Package names match ignoring case; null matches nothing. */
    public static boolean isMatchedPackage(String packageName, String otherPackageName) {
        return packageName != null && otherPackageName != null
                && packageName.trim().equalsIgnoreCase(otherPackageName.trim());
    }

    /** The installed package a listed name stands for: the part after the separator, if any. */
    public static String getRealPackageName(String packageName) {
        if (packageName != null && packageName.contains(REAL_PACKAGE_SEPARATOR)) {
            return packageName.substring(packageName.lastIndexOf(REAL_PACKAGE_SEPARATOR) + 1);
        }
        return packageName;
    }

    /** Emergency alerts (cell broadcast) are synced to the watch on phones that show them. */
    public static boolean isSupportCmasNotiSync() {
        return true;
    }

    /** The phone's cell broadcast (emergency alert) app. */
    public static String getCellBroadCastPackage(Context context) {
        return "com.android.cellbroadcastreceiver";
    }
}
