package com.samsung.accessory.goproviders.samusic.util;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;

/**
 * The phone's facts the music remote depends on.
 */
public class SAMusicDeviceHelper {

    public static boolean isSamsungMobile() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isAboveKitkat() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    /**
     * The media sessions of other apps are open to this app only while its notification listener
     * has access.
     */
    public static boolean isServiceEnabled(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager != null
                && notificationManager.isNotificationListenerAccessGranted(new ComponentName(context, NotificationListener.class));
    }
}
