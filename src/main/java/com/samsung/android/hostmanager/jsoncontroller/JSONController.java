package com.samsung.android.hostmanager.jsoncontroller;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.pm.PMLogFileManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the JSON messages that come from the watch (SAPHolder) to the modules that take their
 * msgId, and the watch's connection and disconnection to every module.
 */
public class JSONController {
    private static final String TAG = JSONController.class.getSimpleName();

    /** The thread a message is handled on. */
    public enum WorkType {
        CURRENT_THREAD
    }

    private static JSONController sInstance;

    private final List<JSONReceiver2> mReceivers = new ArrayList<JSONReceiver2>();
    private final Map<String, List<JSONReceiver2>> mReceiversByMsgId = new ConcurrentHashMap<String, List<JSONReceiver2>>();

    public static synchronized JSONController getInstance() {
        if (sInstance == null) {
            sInstance = new JSONController();
            sInstance.init();
        }
        return sInstance;
    }

    /** The host manager's modules that take messages from the watch. */
    private void init() {
        registerReceiver(SettingsJSONReceiver.getInstance());
        registerReceiver(PMLogFileManager.getInstance());
        registerReceiver(CFJSONReceiver.getInstance());
        registerReceiver(ESimJSONReceiver.getInstance());
        registerReceiver(ConnectionExchangeJSONReceiver.getInstance());
        registerReceiver(com.samsung.android.hostmanager.br.scloud.SCloudBNRJSONReceiver.getInstance());
    }

    public synchronized void registerReceiver(JSONReceiver2 receiver) {
        if (mReceivers.contains(receiver)) {
            return;
        }
        mReceivers.add(receiver);
        receiver.onCreate();
        for (String msgId : receiver.initMessageMap().keySet()) {
            List<JSONReceiver2> receivers = mReceiversByMsgId.get(msgId);
            if (receivers == null) {
                receivers = new CopyOnWriteArrayList<JSONReceiver2>();
                mReceiversByMsgId.put(msgId, receivers);
            }
            receivers.add(receiver);
        }
    }

    /**
     * Hands the message to the modules that take its msgId; false when it is no JSON message or
     * no module takes it.
     */
    public boolean onReceive(String deviceId, String message) {
        JSONObject data;
        String msgId;
        try {
            data = new JSONObject(message);
            msgId = data.getString(JSONUtil.MSG_ID);
        } catch (JSONException e) {
            Log.e(TAG, "onReceive() not a message : " + e.getMessage());
            return false;
        }
        List<JSONReceiver2> receivers = mReceiversByMsgId.get(msgId);
        if (receivers == null) {
            Log.w(TAG, "onReceive() no module takes " + msgId);
            return false;
        }
        for (JSONReceiver2 receiver : receivers) {
            Log.d(TAG, "onReceive() " + msgId + " to " + receiver.getClass().getSimpleName());
            receiver.onDataAvailable(deviceId, msgId, data.optString("msgFrom", null), data);
        }
        return true;
    }

    public void onWearableConnected(String deviceId) {
        for (JSONReceiver2 receiver : receivers()) {
            receiver.onWearableConnected(deviceId);
        }
    }

    public void onWearableDisconnected(String deviceId, int connectType) {
        for (JSONReceiver2 receiver : receivers()) {
            receiver.onWearableDisconnected(deviceId, connectType);
        }
    }

    private synchronized List<JSONReceiver2> receivers() {
        return new ArrayList<JSONReceiver2>(mReceivers);
    }
}
