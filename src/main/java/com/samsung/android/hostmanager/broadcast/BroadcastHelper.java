package com.samsung.android.hostmanager.broadcast;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.log.Log;

/**
 * Sends the program's broadcasts; with a permission only receivers holding it get them.
 */
public class BroadcastHelper {
    private static final String TAG = "BroadcastHelper";

    public static void sendBroadcast(Context context, Intent intent) {
        sendBroadcast(context, intent, null);
    }

    public static void sendBroadcast(Context context, Intent intent, String receiverPermission) {
        if (context == null || intent == null) {
            Log.w(TAG, "sendBroadcast() context or intent is null");
            return;
        }
        Log.d(TAG, "sendBroadcast() action : " + intent.getAction());
        context.sendBroadcast(intent, receiverPermission);
    }
}
