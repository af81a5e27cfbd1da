package com.samsung.android.sdk.ppmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The ppmt push receiver gets a push from Google FCM or GCM
 */
public class PpmtPushReceiver extends BroadcastReceiver {

    /**
     * FCM or GCM pushes come in as source 2; other broadcasts count as source 1 only when their
     * "msg" extra is "ppmt", and everything else is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ((intent == null) || (context == null))
            return;

        // check if intent is GCM, FCM or not
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) == true) {
            Ppmt.messageReceived(context, intent, 2);
        } else {
            String type = intent.getStringExtra("msg");
            if ("ppmt".equals(type) == true) {
                Ppmt.messageReceived(context, intent, 1);
            }
        }
    }
}
