/*
 * Base broadcast receiver that checks the incoming context, intent and action and stores them in
 * protected fields for subclasses. It then runs the subclass's onDoReceive only when the user is
 * unlocked and the required permissions are granted. When permissions are missing, the work is
 * handed to PermissionsRequestActivity, which may run it later on a new thread once the user
 * grants them.
 */
package com.sec.android.fotaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.ui.PermissionsRequestActivity;
import com.sec.android.fotaprovider.util.FileEncryptionUtilsWrapper;

public abstract class PermissionCheckBroadcastReceiver extends BroadcastReceiver {

    /**
     * Overwritten on each onReceive before onDoReceive runs; subclasses read these fields instead
     * of receiving parameters.
     */
    protected String action;
    protected Context context;
    protected Intent intent;

    @SuppressWarnings("SameParameterValue")
    private void startPermissionsRequestActivity(Runnable task) {
        Log.I("");
        // The task is posted before the activity starts, so it is already pending when the
        // permission result arrives.
        PermissionsRequestActivity.post(task);
        Intent intent = new Intent(context, PermissionsRequestActivity.class);
        intent.setFlags(PermissionsRequestActivity.REQUIRED_FLAGS);
        context.startActivity(intent);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.I((intent != null) ? (intent.getAction()) : null);

        if (context == null) {
            Log.W("Content is null!!");
            return;
        }

        if (intent == null) {
            Log.W("Intent is null!!");
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Log.W("Action is null!!");
            return;
        }

        this.context = context;
        this.intent = intent;
        this.action = action;

        Runnable doReceive = new Runnable() {
            @Override
            public void run() {
                onDoReceive();
            }
        };

        // While the user is locked the event is dropped, not deferred.
        if (!FileEncryptionUtilsWrapper.isUserUnlocked(context)) {
            Log.W("Device is locked. Do nothing.");
            return;
        }

        if (!PermissionsRequestActivity.isRequiredPermissionEnabled(context)) {
            Log.W("Not all permissions are granted!!");
            // If the user later grants the permissions, onDoReceive runs on a separate thread, not
            // on the receiver's thread.
            startPermissionsRequestActivity(doReceive);
            return;
        }

        Log.I("All permissions are granted");
        // With all permissions granted, the work runs synchronously on the receiver's own thread.
        doReceive.run();
    }

    protected abstract void onDoReceive();

}
