/*
 * Stand-in for the host app's plug-in library: the maker's notification manager calls. Android
 * tells an app only whether its own notifications are on, so another app's count as on.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.notificationmanager;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerFactory {
    private static final NotificationManagerFactory sInstance = new NotificationManagerFactory();

    public static NotificationManagerFactory get() {
        return sInstance;
    }

    public boolean semAreNotificationsEnabledForPackage(Context context, int uid, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
        }
        return true;
    }
}
