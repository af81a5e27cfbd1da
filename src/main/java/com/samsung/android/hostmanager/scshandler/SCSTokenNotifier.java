/*
 * Announces a token update by broadcasting the SCSTOKEN_UPDATED action through BroadcastHelper
 * with the ACCESS_UNIFIED_HOST_MANAGER permission string. With a null context nothing is sent, but
 * both log lines still appear.
 */
package com.samsung.android.hostmanager.scshandler;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;

public class SCSTokenNotifier {

    private static final String TAG = SCSTokenNotifier.class.getSimpleName();


    public void onReceivedToken(final Context context , final String token) {
        Log.d(TAG, "onReceivedToken");
        if (null != context) {
            Intent intent = new Intent("com.samsung.android.hostmanager.SCSTOKEN_UPDATED");
            BroadcastHelper.sendBroadcast(context, intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        }

        Log.d(TAG, "notifyReceivedToken ends");
    }
}
