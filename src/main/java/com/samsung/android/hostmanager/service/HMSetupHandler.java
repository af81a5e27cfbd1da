package com.samsung.android.hostmanager.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.log.Log;

/**
 * Hears the package manager's setup events (a watch app or clock installed, removed or changed)
 * on the main thread.
 */
public class HMSetupHandler extends Handler {
    private static final String TAG = "HMSetupHandler";
    private static HMSetupHandler sInstance;

    private HMSetupHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized HMSetupHandler getInstance() {
        if (sInstance == null) {
            sInstance = new HMSetupHandler();
        }
        return sInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(TAG, "handleMessage() " + msg.what + " " + msg.obj);
    }
}
