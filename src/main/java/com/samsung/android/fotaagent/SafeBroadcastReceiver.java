package com.samsung.android.fotaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.util.FileEncryptionUtilsWrapper;

/**
 * A receiver of the client's broadcasts: an empty or early (storage still locked) broadcast is
 * dropped, and a failure in handle() is logged instead of ending the process.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    protected Context context;
    protected Intent intent;
    protected String action;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            Log.W("empty broadcast");
            return;
        }
        if (!FileEncryptionUtilsWrapper.isUserUnlocked(context)) {
            Log.W("Device is locked. Do nothing.");
            return;
        }
        this.context = context;
        this.intent = intent;
        this.action = intent.getAction();
        try {
            handle();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    protected abstract void handle();
}
