/*
 * Reacts to one broadcast action by cancelling the running transfer through
 * ServiceSendUtils.cancel. It then sends "samusictransfer_FINISHED" so listeners learn the
 * transfer ended; any other action is only logged.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class PowerSaveReceiver extends BroadcastReceiver {

    private static final String UPSMODE_OFF = "com.samsung.android.gearoplugin.wearable.upsmode";
    private static final String TAG = "PowerSaveReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        iLog.d(TAG, "onReceive action: " + action);
        // Calling equals on the constant means a null action falls through without throwing.
        if (UPSMODE_OFF.equals(action)) {
            ServiceSendUtils.cancel(context);
            Intent intentFinished = new Intent("samusictransfer_FINISHED");
            BroadcastHelper.sendBroadcast(context, intentFinished);
        }
    }
}
