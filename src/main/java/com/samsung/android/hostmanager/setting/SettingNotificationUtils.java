package com.samsung.android.hostmanager.setting;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification the host manager shows about the watch's settings.
 */
public class SettingNotificationUtils {
    public static final int NOTIFICATION_ID = 7300;

    public static void cancel(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
