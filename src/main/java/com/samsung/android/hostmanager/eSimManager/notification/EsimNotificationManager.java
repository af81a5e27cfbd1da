package com.samsung.android.hostmanager.eSimManager.notification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

/**
 * Takes the action of an eSIM notification (EsimNotification's intents): the notification goes
 * when the action says so ("notification_delete"), and the action is handed on to the plug-in's
 * eSIM screens (their EsimNotificationActionReceiver).
 */
public class EsimNotificationManager extends BroadcastReceiver {
    private static final String TAG = EsimNotificationManager.class.getSimpleName();
    static final String PLUGIN_RECEIVER = "com.samsung.android.gearoplugin.receiver.EsimNotificationActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        EsimLog.d(TAG, "onReceive() " + intent.getAction() + " type " + intent.getStringExtra("notification_type"));
        String type = intent.getStringExtra("notification_type");
        if (intent.getBooleanExtra("notification_delete", false) && type != null) {
            EsimNotification.getInstance(EsimNotification.Type.valueOf(type)).hide();
        }
        context.sendBroadcast(new Intent(intent).setComponent(new ComponentName(context, PLUGIN_RECEIVER)));
    }

    /** Takes away every eSIM notification of the watch. */
    public static void hide(Context context, String deviceId) {
        EsimLog.d(TAG, "hide() " + deviceId);
        for (EsimNotification.Type type : EsimNotification.Type.values()) {
            EsimNotification.getInstance(type).hide();
        }
    }
}
