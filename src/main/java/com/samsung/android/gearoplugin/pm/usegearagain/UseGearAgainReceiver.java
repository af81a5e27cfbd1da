/*
 * Routes wearable connect and disconnect broadcasts, an ALARM_CHANGED broadcast and the reminder
 * alarm itself to a fresh UseGearAgainManager, whose state lives in shared preferences.
 */
package com.samsung.android.gearoplugin.pm.usegearagain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.util.Log;

public class UseGearAgainReceiver extends BroadcastReceiver {

    private static final String TAG = "PM:" + UseGearAgainReceiver.class.getSimpleName();

    private static final String CONNECT_ACTION = "com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED";
    private static final String DISCONNECT_ACTION = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";

    @Override
    public void onReceive(Context context, Intent intent) {
        UseGearAgainManager manager = new UseGearAgainManager();
        if (intent != null) {
            Log.d(TAG, "action : " + intent.getAction());
            if("com.samsung.gearplugin.action.ALARM_CHANGED".equals(intent.getAction())) {
                // Restores the saved alarm time rather than computing a new one.
                manager.setTimerAfterBootCompleted(context);
            } else if (CONNECT_ACTION.equals(intent.getAction())) {
                // Reconnecting cancels any shown reminder and pending alarm, resets to stage 1 and
                // forgets the device.
                manager.cancelNotification(context);
                manager.cancelTimer(context);
                manager.setType(context, 1);
                manager.setDisconnectedDeviceId(context, null);
            } else if (DISCONNECT_ACTION.equals(intent.getAction())) {
                manager.setTimer(context);
                manager.setDisconnectedDeviceId(context, intent.getStringExtra("device_address"));
            } else { //Alarm
                Log.d(TAG,"alarm~!alarm~!!");
                // The manager's alarm intent carries no action, so it lands here, as does any
                // other unmatched action. showNotification must run first because it advances the
                // stage that setTimer then reads.
                manager.showNotification(context);
                manager.setTimer(context);
            }
        } else {
            Log.d(TAG, "intent is null");
        }
    }
}
