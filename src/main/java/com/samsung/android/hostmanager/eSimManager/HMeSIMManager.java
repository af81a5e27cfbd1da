package com.samsung.android.hostmanager.eSimManager;

import android.os.Bundle;
import android.os.Message;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.service.HMeSIMHandler;

/**
 * The phone's side of the watch's eSIM activation: the scenario the phone is in and the events
 * it tells the plug-in's eSIM screens (through HMeSIMHandler). An operator's mediator app that
 * would take the watch's eSIM messages itself is not on this phone: none is registered.
 */
public class HMeSIMManager {
    private static final String TAG = HMeSIMManager.class.getSimpleName();
    /** Codes of the events the eSIM screens take. */
    public static final int MSG_SIM_CHANGED = 6141;
    public static final int MSG_MOVE_TO_FAILED_SCREEN = 6142;
    public static final int MSG_REQUEST_OPERATOR_INFO = 6101;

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

    /** The phone's SIM changed while the watch's eSIM was set up with it. */
    public void sendSimChangeEventToApp(String deviceId) {
        send(MSG_SIM_CHANGED, deviceId);
    }

    public void moveToFailedScreen() {
        send(MSG_MOVE_TO_FAILED_SCREEN, null);
    }

    /** The eSIM screens ask the operator's information again (its mcc and mnc changed). */
    public void requestOperatorInfo(String deviceId) {
        send(MSG_REQUEST_OPERATOR_INFO, deviceId);
    }

    private void send(int what, String deviceId) {
        Message message = HMeSIMHandler.getInstance().obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("deviceId", deviceId);
        message.setData(data);
        HMeSIMHandler.getInstance().sendMessage(message);
    }
}
