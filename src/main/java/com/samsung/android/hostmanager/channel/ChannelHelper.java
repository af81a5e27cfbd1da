package com.samsung.android.hostmanager.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

public class ChannelHelper {
    private static final String TAG = ChannelHelper.class.getSimpleName();

    public static NotificationChannel createChannel(String name, String channelId, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static void createChannels(Context context, List<NotificationChannel> channels) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannels(channels);
        }
    }

    public static void deleteNotificationChannel(Context context, String channelId) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null && notificationManager.getNotificationChannel(channelId) != null) {
            notificationManager.deleteNotificationChannel(channelId);
        }
    }
}
