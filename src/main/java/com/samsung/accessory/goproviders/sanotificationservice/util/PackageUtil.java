package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

/** Which posted notifications are for the watch, and the names and icons of the apps posting them. */
public class PackageUtil {
    private static final String TAG = "PackageUtil";
    /** Tag of the notifications this app posts that the watch shows too. */
    private static final String LOW_BATTERY_TAG = "low_battery";

    private PackageUtil() {
    }

    public static boolean isContainPackage(String packageName, String[] packages) {
        return CommonUtil.isContainPackage(packageName, packages);
    }

    /**
     * True for notifications that never go to the watch: those of ignored system packages (but for
     * the low battery one) and ongoing ones, unless the poster enabled panel forwarding for it.
     */
    public static boolean checkIgnoreCase(StatusBarNotification sbn) {
        if (isContainPackage(sbn.getPackageName(), PackageList.IGNORE_PACKAGES)) {
            return !LOW_BATTERY_TAG.equals(sbn.getTag());
        }
        Notification notification = sbn.getNotification();
        if (notification == null) {
            return true;
        }
        if (notification.extras != null && notification.extras.getInt(Constants.BundleFields.EXTRA_ENABLE_PANEL_NOTI) == 1) {
            return false;
        }
        if (sbn.isOngoing() || (notification.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) {
            NSLog.d(TAG, "checkIgnoreCase", "ongoing : " + sbn.getPackageName());
            return true;
        }
        return false;
    }

    /** This app's own notifications go to the watch only when tagged for it. */
    public static boolean checkNeedToForward(String tag) {
        return LOW_BATTERY_TAG.equals(tag);
    }

    public static String getAppNameFromPackageName(Context context, String packageName) {
        if (context == null || packageName == null) {
            return packageName;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.w(TAG, "getAppNameFromPackageName", packageName + " not found");
            return packageName;
        }
    }

    /** Label of an app of another user (work profile), badged as the system shows it. */
    public static void getAppInfoKnox(Context context, NotificationUnit unit) {
        String label = getAppNameFromPackageName(context, unit.getPackage());
        try {
            UserHandle user = UserHandle.getUserHandleForUid(unit.getNotificationUserId() * 100000);
            label = String.valueOf(context.getPackageManager().getUserBadgedLabel(label, user));
        } catch (Exception e) {
            NSLog.w(TAG, "getAppInfoKnox", e.getMessage());
        }
        unit.setAppLabel(label);
    }

    public static Bitmap getThumbnailFromPackageName(Context context, String packageName, int userId) {
        try {
            return ImageUtil.drawableToBitmap(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.w(TAG, "getThumbnailFromPackageName", packageName + " not found");
            return null;
        }
    }
}
