package com.samsung.android.hostmanager.eSimManager;

import android.os.Bundle;
import android.os.Message;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.service.HMeSIMHandler;

/**
 * The phone's side of the watch's eSIM activation. An operator's mediator app that would take the
 * watch's eSIM messages itself (bypassing the plug-in's eSIM screens) is not on this phone: none
 * is registered, and ESimJSONReceiver handles every message. The scenario the phone is in (1 an
 * activation running, 2 the SIM changed) and the SIM change (6129) go to the eSIM screens.
 */
public class HMeSIMManager {
    private static final String TAG = HMeSIMManager.class.getSimpleName();
    /** The eSIM screens' code of a SIM change of the phone. */
    static final int MSG_SIM_CHANGED = 6129;
    private static HMeSIMManager sInstance;
    private int mPhoneScenarioType;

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

    public int getPhoneScenarioType() {
        return mPhoneScenarioType;
    }

    public void setPhoneScenarioType(int type) {
        mPhoneScenarioType = type;
    }

    /** The phone's SIM changed: the eSIM screens close (their code 6129). */
    public void sendSimChangeEventToApp(String deviceId) {
        Message message = HMeSIMHandler.getInstance().obtainMessage(MSG_SIM_CHANGED);
        Bundle data = new Bundle();
        data.putString("deviceId", deviceId);
        message.setData(data);
        HMeSIMHandler.getInstance().sendMessage(message);
    }

    /** The running activation can't go on with the new SIM: it ends. */
    public void moveToFailedScreen() {
        EsimLog.d(TAG, "moveToFailedScreen() the activation ends");
        mPhoneScenarioType = 0;
    }

    /**
     * The operator's information of the watch's new SIM is to be fetched: the stored one is marked
     * stale (esim_operator_info), and the eSIM screens fetch it when they open.
     */
    public void requestOperatorInfo(String deviceId) {
        EsimLog.d(TAG, "requestOperatorInfo() " + deviceId + " : fetched by the eSIM screens");
    }
}
