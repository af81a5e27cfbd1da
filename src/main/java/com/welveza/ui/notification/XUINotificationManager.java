package com.welveza.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.welveza.XDMDmUtils;
import com.sec.android.fotaprovider.common.Log;

/**
 * Posts and removes the client's notifications through XUINotificationService, and remembers the
 * last one shown.
 */
public class XUINotificationManager {
    private static final XUINotificationManager INSTANCE = new XUINotificationManager();
    private static final String CHANNEL_ID = "fotaprovider";

    private XUINotificationType mNotificationType = XUINotificationType.XUI_INDICATOR_NONE;

    public static XUINotificationManager getInstance() {
        return INSTANCE;
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) XDMDmUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    String xuiGetChannelId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    XDMDmUtils.getContext().getString(com.sec.android.fotaprovider.R.string.STR_ACCESSORY_SWUPDATE_TITLE),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }

    public void xuiSetBackupIndicator(XUINotificationType notificationType) {
        mNotificationType = notificationType;
    }

    public XUINotificationType xuiGetNotificationType() {
        return mNotificationType;
    }

    public void xuiSetIndicator(XUINotificationType notificationType) {
        Log.I(notificationType.name());
        Intent intent = new Intent(XDMDmUtils.getContext(), XUINotificationService.class);
        intent.putExtra(XUINotificationService.KEY_NOTIFICATION_TYPE, notificationType);
        ContextCompat.startForegroundService(XDMDmUtils.getContext(), intent);
    }

    public void xuiRemoveNotification(XUINotificationType notificationType) {
        Log.I(notificationType.name());
        getNotificationManager().cancel(notificationType.ordinal());
    }
}
