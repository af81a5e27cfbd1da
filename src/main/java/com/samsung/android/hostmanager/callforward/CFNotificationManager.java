/*
 * Posts the call-forwarding notification, with a fixed title and a caller-chosen text resource,
 * visible on the lock screen. Because every post reuses ID 5977, each call replaces the previous
 * notification.
 */
package com.samsung.android.hostmanager.callforward;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.samsung.android.hostmanager.R;

public class CFNotificationManager {
    private static final int NOTIFICATION_ID = 5977;

    public static void show(Context context, int resId) {
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

        int smallIcon = R.drawable.gear_manager_winset_indicator_fowarding_call;
        mBuilder.setSmallIcon(smallIcon);
        mBuilder.setContentTitle(context.getString(R.string.cf_notification_title))
                .setContentText(context.getString(resId))
                .setShowWhen(true);

        // From API level 26 on, notifications are posted to a channel, so the channel ID is set
        // only there.
        if (Build.VERSION.SDK_INT >= 26) {
            mBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
