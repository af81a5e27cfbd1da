package com.samsung.android.hostmanager.eSimManager;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

/**
 * The phone's side of the watch's eSIM activation. An operator's mediator app that would take the
 * watch's eSIM messages itself (bypassing the plug-in's eSIM screens) is not on this phone: none
 * is registered, and ESimJSONReceiver handles every message.
 */
public class HMeSIMManager {
    private static final String TAG = HMeSIMManager.class.getSimpleName();
    private static HMeSIMManager sInstance;

    public static synchronized HMeSIMManager getInstance() {
        if (sInstance == null) {
            sInstance = new HMeSIMManager();
        }
        return sInstance;
    }

    public boolean isAppGearMediatorListenerRegistered() {
        return false;
    }

    public void receiveJSONMessageAppGearMediator(String data) {
        EsimLog.d(TAG, "receiveJSONMessageAppGearMediator() no mediator app : " + data);
    }
}
