/*
 * Started service that turns intent extras into notification changes. Each start command reads a
 * notification type and a stop-foreground flag. It then either promotes the service to the
 * foreground with that type's notification, or leaves foreground state and posts the notification
 * through the notification manager. The type's ordinal is the notification id on both paths.
 * Creation notifies the service manager's observers.
 */
package com.welveza.ui.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welveza.XDMServiceManager;
import com.sec.android.fotaprovider.common.Log;

public class XUINotificationService extends Service {
    /**
     * Package-private extra keys that callers put on the intent used to start this service.
     */
    static String KEY_NOTIFICATION_TYPE = "com.sec.android.fotaprovider.NOTIFICATION_TYPE";
    static String KEY_NOTIFICATION_STOP_FOREGROUND = "com.sec.android.fotaprovider.NOTIFICATION_STOP_FOREGROUND";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.I("");

        XDMServiceManager.getInstance().xdmNotifyObserver(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.I("");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Log.E("Intent is null");
            stopSelf();
        } else {
            XUINotificationType notificationType = (XUINotificationType) intent.getSerializableExtra(KEY_NOTIFICATION_TYPE);
            boolean stopForeground = intent.getBooleanExtra(KEY_NOTIFICATION_STOP_FOREGROUND, false);

            if (stopForeground) {
                Log.I("stopForeground");
                // Stopping still needs a type because callStopForeground must post a foreground
                // notification before removing it; the sync type is used for that.
                callStopForeground(XUINotificationType.XUI_INDICATOR_SYNC_DM);
            } else if (notificationType == null){
                Log.I("notificationType == null, so stopForeground");
                callStopForeground(XUINotificationType.XUI_INDICATOR_SYNC_DM);
            } else if (notificationType.xdmIsForegroundNotification()) {
                Log.I("startForeground: " + notificationType);
                startForeground(notificationType.ordinal(),
                    XUINotificationCommon.getNotificationFromType(notificationType));
            } else {
                // A non-foreground type first ends foreground state, so the notice then posted
                // with notify is an ordinary notification.
                callStopForeground(notificationType);
                Log.I("notify: " + notificationType);
                XUINotificationManager.getInstance().getNotificationManager().notify(notificationType.ordinal(),
                    XUINotificationCommon.getNotificationFromType(notificationType));
            }
        }

        return START_NOT_STICKY;
    }

    private void callStopForeground(XUINotificationType notificationType) {
        // Calling startForeground first meets the foreground requirement even on a stop request;
        // stopForeground(true) then removes the notification shown under this type's ordinal id.
        startForeground(notificationType.ordinal(), XUINotificationCommon.getNotificationFromType(notificationType));
        stopForeground(true);
    }
}
