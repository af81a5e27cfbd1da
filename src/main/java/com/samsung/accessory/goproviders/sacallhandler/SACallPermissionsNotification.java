package com.samsung.accessory.goproviders.sacallhandler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.samsung.android.gearoplugin.R;

/**
 * Asks the user, in a notification, for a permission the call handler lacks; a tap opens this
 * app's settings, where it is granted.
 */
class SACallPermissionsNotification {
    private static final int NOTIFICATION_ID = 1104;

    static void showPermissionNotification(Context context, String permission) {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        Notification notification = new Notification.Builder(context, "a.GENERAL_NOTIFICATION_CHANNEL_ID")
                .setSmallIcon(R.drawable.stat_notify_galaxy_wearable)
                .setContentTitle(context.getString(R.string.call_handler_permission_title))
                .setContentText(context.getString(R.string.call_handler_permission_text, permission.substring(permission.lastIndexOf('.') + 1)))
                .setContentIntent(PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(permission, NOTIFICATION_ID, notification);
    }
}
