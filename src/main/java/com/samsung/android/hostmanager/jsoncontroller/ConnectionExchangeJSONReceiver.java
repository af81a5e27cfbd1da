package com.samsung.android.hostmanager.jsoncontroller;

import com.samsung.android.hostmanager.jsoncontroller.commands.CommandQueue;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetInitialDataRequest;
import com.samsung.android.hostmanager.log.Log;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The exchange that follows the watch's connection: the requests for the watch's state are
 * queued (CommandQueue) and go out one after another.
 */
public class ConnectionExchangeJSONReceiver extends JSONReceiver2 {
    private static final String TAG = ConnectionExchangeJSONReceiver.class.getSimpleName();
    private static ConnectionExchangeJSONReceiver sInstance;

    private final CommandQueue mCommandQueue = new CommandQueue();

    public static synchronized ConnectionExchangeJSONReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionExchangeJSONReceiver();
        }
        return sInstance;
    }

    /** Whether the watch's app information is still to be asked for. */
    public boolean getIsNeedToGetAppInfo() {
        return JSONControllerUtils.readPrefNeedToGetAppInfo();
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String msgFrom, JSONObject data) {
    }

    @Override
    public void onWearableConnected(String deviceId) {
        Log.d(TAG, "onWearableConnected() ask the watch for its apps");
        JSONControllerUtils.writePrefNeedToGetAppInfo(true);
        mCommandQueue.queueCommand(new GetInitialDataRequest(deviceId, 0));
    }

    @Override
    public void onWearableDisconnected(String deviceId, int connectType) {
    }
}
