/*
 * Builds the Android Notification for a given notification type. It records the type as the
 * manager's backup indicator, attaches a tap action to the type's own builder, builds the
 * notification, then sets the clear and alert flags for that type. The tap action also depends on
 * the type: memory-full opens the dialog activity, the listed update, download and copy types open
 * the connect activity, and every other type starts the DM service. The notification service uses
 * the result both for startForeground and for notify.
 */
package com.welveza.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welveza.XDMDmUtils;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.service.XDMJobService;
import com.welveza.service.XDMService;
import com.welveza.ui.XUIDialogActivity;
import com.welveza.ui.XUINotificationConnectActivity;
import com.sec.android.fotaprovider.common.Log;

class XUINotificationCommon {
    static Notification getNotificationFromType(XUINotificationType notificationType) {
            /* set backup indicator */
        XUINotificationManager.getInstance().xuiSetBackupIndicator(notificationType);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the type's builder is cast to the platform Notification.Builder, and
            // below O to NotificationCompat.Builder, so xdmGetBuilder must return the class
            // matching the running SDK or the cast throws ClassCastException.
            Notification.Builder builder = (Notification.Builder)notificationType.xdmGetBuilder();
            notification = builder.setContentIntent(getPendingIntent(notificationType))
                .build();
        } else {
            NotificationCompat.Builder compatBuilder = (NotificationCompat.Builder)notificationType.xdmGetBuilder();
            notification = compatBuilder.setContentIntent(getPendingIntent(notificationType))
                .build();
        }

        /* flag setting */
        switch(notificationType) {
            case XUI_INDICATOR_SYNC_DM:
            case XUI_INDICATOR_DOWNLOAD_PROGRESS:
            case XUI_INDICATOR_COPY_PROGRESS:
                // Sync and progress notifications cannot be swiped away and, because of
                // ONLY_ALERT_ONCE, do not sound again on each re-post of the same id; assigning
                // the flags replaces whatever flags the builder set.
                notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;
                break;
            case XUI_INDICATOR_DM_MANDATORY_MEMORY_FULL:
                // Memory-full keeps exactly the flags produced by build(), so unlike the other
                // types it is not forced to be non-clearable.
                Log.I("Memory Full - Notification Flag Nothing");
                break;
            default:
                notification.flags = Notification.FLAG_NO_CLEAR;
                break;
        }

        return notification;
    }

    private static PendingIntent getPendingIntent(XUINotificationType notificationType) {
        PendingIntent contentIntent = null;
        switch (notificationType) {
            case XUI_INDICATOR_DM_MANDATORY_MEMORY_FULL:
                {
                    Intent intent = new Intent(XDMDmUtils.getContext(), XUIDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The action carries the event's ordinal as a decimal string, for example
                    // ordinal 3 gives "3", so reordering DL_UIEVENT changes what the dialog
                    // receives.
                    intent.setAction(String.valueOf(XUIEventInterface.DL_UIEVENT.XUI_DL_MEMORY_FULL.ordinal()));
                    contentIntent = PendingIntent.getActivity(XDMDmUtils.getContext(), 0, intent, 0);
                }
                break;
            case XUI_INDICATOR_UPDATE_POSTPONE:
            case XUI_INDICATOR_FOTA_UPDATE:
            case XUI_INDICATOR_DOWNLOAD_START_CONFIRM:
            case XUI_INDICATOR_DOWNLOAD_FAIL_RETRY_CONFIRM:
            case XUI_INDICATOR_DOWNLOAD_FAIL_NETWORK_DISCONNECTED:
            case XUI_INDICATOR_DOWNLOAD_FAIL_WIFI_DISCONNECTED:
            case XUI_INDICATOR_COPY_FAIL:
            case XUI_INDICATOR_DELTA_SIZE_OVER_WIFI_DOWNLOAD:
            case XUI_INDICATOR_DOWNLOAD_PROGRESS:
            case XUI_INDICATOR_COPY_PROGRESS:
                {
                    Intent intent = new Intent(XDMDmUtils.getContext(), XUINotificationConnectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each type gets a different action, so with request code 0 and flags 0 these
                    // intents are not filter-equal and PendingIntent.getActivity returns a
                    // separate PendingIntent per type instead of reusing one.
                    intent.setAction(String.valueOf(notificationType));
                    contentIntent = PendingIntent.getActivity(XDMDmUtils.getContext(), 0, intent, 0);
                }
                break;
            default:
                // Types not listed above start a service instead of an activity: XDMJobService on
                // O and later, XDMService before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    contentIntent = PendingIntent.getService(XDMDmUtils.getContext(), 0, new Intent(XDMDmUtils.getContext(),
                        XDMJobService.class), 0);
                } else {
                    contentIntent = PendingIntent.getService(XDMDmUtils.getContext(), 0, new Intent(XDMDmUtils.getContext(),
                        XDMService.class), 0);
                }
                break;
        }

        return contentIntent;
    }

}
