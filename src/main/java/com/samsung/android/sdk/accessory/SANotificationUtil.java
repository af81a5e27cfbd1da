/*
 * Checks whether the running app, if it is one of a fixed set of watch plugin packages, holds
 * notification listener access, and picks a notification channel id for a package name.
 * hasNotificationAccessPermission first screens the package name by substring, then maps the exact
 * name to a listener class, then asks NotificationManager on API 27 and above or the
 * enabled-listener package set below it. If any exception is thrown, it scans that enabled set
 * instead. All members are static and no mutable state is shared.
 */
package com.samsung.android.sdk.accessory;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

public class SANotificationUtil {

    private static final String TAG = "[SA_SDK]" + SANotificationUtil.class.getSimpleName();

    /**
     * These package names are compile-time constants because they serve as case labels in
     * getNotificationListenerClassName.
     */
    public static final String GEAR_1_PLUGIN = "com.samsung.android.gear1plugin";
    public static final String GEAR_2_PLUGIN = "com.samsung.android.gear2plugin";
    public static final String GEAR_2S_PLUGIN = "com.samsung.android.gear2splugin";
    public static final String GEAR_FIT_PLUGIN = "com.samsung.android.gearfit2plugin";
    public static final String GEAR_G_PLUGIN = "com.samsung.android.geargplugin";
    public static final String GEAR_N_PLUGIN = "com.samsung.android.gearnplugin";
    public static final String GEAR_O_PLUGIN = "com.samsung.android.gearoplugin";
    public static final String GEAR_P_PLUGIN = "com.samsung.android.gearpplugin";
    public static final String GEAR_R_PLUGIN = "com.samsung.android.gearrplugin";
    public static final String MODEN_PLUGIN = "com.samsung.android.modenplugin";
    public static final String NEAT_PLUGIN = "com.samsung.android.neatplugin";

    /**
     * Channel id that getChannelId returns for every package matched as a watch plugin.
     */
    private static final String R_OTHER_NOTIFICATIONS = "r.OTHER_NOTIFICATIONS";

    /**
     * These prefixes are tested with contains, so they match anywhere in a package name, not only
     * at its start.
     */
    private static final String GEAR_PLUGIN_PACKAGE_PREFIX = "com.samsung.android.gear";
    private static final String MODEN_PLUGIN_PACKAGE_PREFIX = "com.samsung.android.moden";
    private static final String NEAT_PLUGIN_PACKAGE_PREFIX = "com.samsung.android.neat";
    private static final String SAMSUNG_PAY_PLUGIN_PACKAGE_PREFIX = "com.samsung.android.samsungpay";

    /**
     * Listener class names paired with plugin package names in getNotificationListenerClassName,
     * and joined with the app's own package to form the component whose access is checked.
     */
    private static final String NOTIFICATION_LISTENER_CLASS_NAME_MODEN_NEAT = "com.samsung.android.providers.notification.eventhandler.NotificationListener";
    private static final String NOTIFICATION_LISTENER_CLASS_NAME_O_FIT = "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";
    private static final String NOTIFICATION_LISTENER_CLASS_NAME_G_P_R_N = "com.samsung.accessory.goproviders.sanotificationservice.NotificationListener";
    private static final String NOTIFICATION_LISTENER_CLASS_NAME_1_2_S = "com.samsung.accessory.goproviders.sanotificationservice.SANotificationServiceSystemNotificationListener";

    /**
     * Check if the Notification Access Permission is Enabled.
     */
    public static boolean hasNotificationAccessPermission(Context context) {
        // Stays false unless one of the checks below sets it, so any path that never reaches a
        // check reports no access.
        boolean hasPermission = false;
        try {
            String packageName = context.getPackageName();
            // This screen is looser than the exact switch that follows. For example,
            // "com.samsung.android.gearxplugin" passes here, gets a null class name and returns
            // false below.
            if (!isWatchPluginPackage(packageName)) {
                Log.w(TAG, "Currently only supported for watch Plugins");
                return false;
            }

            String notiClassName = getNotificationListenerClassName(packageName);

            if (notiClassName != null) {
                // The component uses the app's own package, so the check is for the app's own
                // listener class.
                ComponentName cn = new ComponentName(context.getPackageName(), notiClassName);
                // Below API 27 access is taken from the enabled notification-listener packages.
                if (Build.VERSION.SDK_INT >= 27) {
                    hasPermission = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationListenerAccessGranted(cn);
                    Log.i(TAG, "hasNotificationAccessPermission,  hasPermission - " + hasPermission);
                } else {
                    // This is a package-level test: it is true if the package appears among
                    // enabled listeners, whichever of its classes is enabled.
                    hasPermission = NotificationManagerCompat.getEnabledListenerPackages(context).contains(packageName);
                }
            } else {
                Log.w(TAG, "Invalid Noti class name");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "hasNotificationAccessPermission" + e.toString());
            // The fallback repeats the package-level test. It returns true on an exact match with
            // the app's package, and otherwise falls through with hasPermission as last set.
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
            String[] names = packageNames.toArray(new String[packageNames.size()]);
            for (String name : names) {
                if (name.equals(context.getPackageName())) {
                    Log.i(TAG, "hasNotificationAccessPermission : true - " + context.getPackageName());
                    return true;
                }
            }
        }
        Log.i(TAG, "hasNotificationAccessPermission - hasPermission : " + hasPermission);
        return hasPermission;
    }

    private static boolean isWatchPluginPackage(String packageName) {
        Log.i(TAG, "Current Package Name " + packageName);

        // Band packages are tested first, then any name containing the gear prefix.
        if (isBandPluginPackage(packageName) || packageName.contains(GEAR_PLUGIN_PACKAGE_PREFIX))
            return true;

        return false;
    }

    /**
     * The watch test runs before the pay test. "com.samsung.android.neatplugin" gives
     * "r.OTHER_NOTIFICATIONS", a name containing "com.samsung.android.samsungpay" gives "Other
     * Notifications", and anything else keeps the default.
     */
    public static String getChannelId(String packageName) {
        String channelId = "ACCESSORY_SDK_CHANNEL_ID";
        if (isBandPluginPackage(packageName) || packageName.contains(GEAR_PLUGIN_PACKAGE_PREFIX)) {
            channelId = R_OTHER_NOTIFICATIONS;
        } else if (packageName.contains(SAMSUNG_PAY_PLUGIN_PACKAGE_PREFIX)) {
            channelId = "Other Notifications";
        }
        return channelId;
    }

    private static boolean isBandPluginPackage(String packageName) {
        // This matches the moden or neat prefix by substring, so longer names containing them also
        // count as band packages.
        if (packageName.contains(MODEN_PLUGIN_PACKAGE_PREFIX) ||
                packageName.contains(NEAT_PLUGIN_PACKAGE_PREFIX))
            return true;

        return false;
    }

    private static String getNotificationListenerClassName(String pluginPkgName) {
        String notiClassName = null;
        // The early return is needed because a switch on a null String throws
        // NullPointerException.
        if (pluginPkgName == null || pluginPkgName.isEmpty())
            return null;

        // Only exact, whole-name matches map to a class. Any other name, even one that passed the
        // prefix screen, yields null.
        switch (pluginPkgName) {
            case SANotificationUtil.GEAR_FIT_PLUGIN:
            case SANotificationUtil.GEAR_O_PLUGIN:
                notiClassName = NOTIFICATION_LISTENER_CLASS_NAME_O_FIT;
                break;
            case SANotificationUtil.GEAR_G_PLUGIN:
            case SANotificationUtil.GEAR_N_PLUGIN:
            case SANotificationUtil.GEAR_P_PLUGIN:
            case SANotificationUtil.GEAR_R_PLUGIN:
                notiClassName = NOTIFICATION_LISTENER_CLASS_NAME_G_P_R_N;
                break;
            case SANotificationUtil.GEAR_1_PLUGIN:
            case SANotificationUtil.GEAR_2_PLUGIN:
            case SANotificationUtil.GEAR_2S_PLUGIN:
                notiClassName = NOTIFICATION_LISTENER_CLASS_NAME_1_2_S;
                break;
            case SANotificationUtil.MODEN_PLUGIN:
            case SANotificationUtil.NEAT_PLUGIN:
                notiClassName = NOTIFICATION_LISTENER_CLASS_NAME_MODEN_NEAT;
                break;
            default:
                notiClassName = null;
                break;
        }
        return notiClassName;
    }
}
