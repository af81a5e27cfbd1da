package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

/**
 * Handles the phone's smart-unlock intents (the watch as a trusted device) on the connection
 * manager's looper.
 */
public class AutoLockEventHandler extends Handler {
    private static final String TAG = "AutoLockEventHandler";
    public static final String ACTION_SMART_UNLOCK = "com.sec.android.smartunlock.action.SMART_UNLOCK";

    public AutoLockEventHandler() {
        super(ConnectionManager.getCMMainLooper());
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(ACTION_SMART_UNLOCK);
    }

    @Override
    public void handleMessage(Message msg) {
        DLog.d_service(TAG, "handleMessage " + msg.obj);
    }
}
