package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.permission.NotificationPermission;

/**
 * Starts the hostmanager's services.
 */
public class ServiceHelper {
    private static final String TAG = ServiceHelper.class.getSimpleName();

    /**
     * Once the notification listener has its access, the host manager's service is started;
     * without it nothing is started here.
     */
    public static void startServiceAfterNotiPermission(Context context) {
        if (NotificationPermission.isEnabledPermission(context)) {
            startGearForegroundService(context);
        }
    }

    /**
     * While the notification listener is not bound, the host manager's service is started so
     * the process keeps running.
     */
    public static void startGearForegroundService(Context context) {
        context.startService(new Intent(context, HostManager.class));
    }

    /** A service of the host manager, started as the platform allows (in the foreground from O on). */
    public static void startService(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /** The bound notification listener keeps the process; the started service is stopped. */
    public static void stopGearForegroundService(Context context) {
        context.stopService(new Intent(context, HostManager.class));
    }
}
