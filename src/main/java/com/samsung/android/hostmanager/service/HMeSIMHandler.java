package com.samsung.android.hostmanager.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;

/**
 * Takes the eSIM events of the watch (ESimJSONReceiver's codes, each with the watch's
 * "deviceId") on the main thread and hands each on to the plug-in's eSIM screen that listens
 * ("ESimActivationSetup").
 */
public class HMeSIMHandler extends Handler {
    private static final String TAG = HMeSIMHandler.class.getSimpleName();
    private static HMeSIMHandler sInstance;

    private HMeSIMHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized HMeSIMHandler getInstance() {
        if (sInstance == null) {
            sInstance = new HMeSIMHandler();
        }
        return sInstance;
    }

    /** The watch's profile list (6125), kept by ProfileManager. */
    static final int MSG_PROFILE_LIST = 6125;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_PROFILE_LIST) {
            ProfileManager.getInstance().setProfiles(msg.getData().getString("list"));
        }
        Handler listener = HostManagerInterface.getInstance().getListener("ESimActivationSetup");
        EsimLog.d(TAG, "handleMessage() " + msg.what + (listener == null ? " (no eSIM screen)" : ""));
        if (listener != null) {
            Message message = listener.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
            message.setData(msg.getData());
            listener.sendMessage(message);
        }
    }
}
