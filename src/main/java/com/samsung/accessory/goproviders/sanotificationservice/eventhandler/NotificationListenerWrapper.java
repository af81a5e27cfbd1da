/*
 * Base NotificationListenerService that logs listener hint changes and declares empty hooks.
 * NotificationListener overrides these hooks, so code holding this type can clear panel
 * notifications and pass watch init data.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

public class NotificationListenerWrapper extends NotificationListenerService {
    private static final String TAG = "NotificationListenerWrapper";

    @Override
    public void onListenerHintsChanged(int hints) {
        String mHintName = "";
        if (hints == 0) {
            mHintName = "HINT_RECOVER_NORMAL";
        } else if (hints == HINT_HOST_DISABLE_CALL_EFFECTS || hints == HINT_HOST_DISABLE_EFFECTS
                || hints == HINT_HOST_DISABLE_NOTIFICATION_EFFECTS) {
            mHintName = "HINT_HOST_DISABLE_EFFECTS";
        }
        NSLog.d(TAG, "onListenerHintsChanged : " + mHintName + "(" + hints + ")");
        super.onListenerHintsChanged(hints);
    }

    public void clearNotificationFromPanel(int id, String packageName, String tag) {
    }

    public void clearNotificationFromPanel(int id, NotificationUnit notiUnit) {
    }

    public void clearNotificationFromPanel(StatusBarNotification sbn) {
    }

    public void sendReceivedInitData(Object data) {
    }
}
