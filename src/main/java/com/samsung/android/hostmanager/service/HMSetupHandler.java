package com.samsung.android.hostmanager.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.log.Log;

/**
 * Takes the setup and settings changes that the watch told (the JSON_MESSAGE_..._FROM_WEARABLE
 * codes of GlobalConst) on the main thread and hands each on to the plug-in screen that listens
 * for it: UPS mode state (4025) to "UPSHandler", the answer to a UPS mode request (4049) to
 * "UpsModeOnOffResponse", the others to "SettingsSetup".
 */
public class HMSetupHandler extends Handler {
    private static final String TAG = HMSetupHandler.class.getSimpleName();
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

    static String listenerOf(int what) {
        switch (what) {
            case 4025:
                return "UPSHandler";
            case 4049:
                return "UpsModeOnOffResponse";
            default:
                return "SettingsSetup";
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Handler listener = HostManagerInterface.getInstance().getListener(listenerOf(msg.what));
        Log.d(TAG, "handleMessage() " + msg.what + " to " + listenerOf(msg.what) + (listener == null ? " (none)" : ""));
        if (listener != null) {
            Message message = listener.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
            message.setData(msg.getData());
            listener.sendMessage(message);
        }
    }
}
