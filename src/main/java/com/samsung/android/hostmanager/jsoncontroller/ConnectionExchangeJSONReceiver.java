package com.samsung.android.hostmanager.jsoncontroller;

import com.samsung.android.hostmanager.jsoncontroller.commands.CommandQueue;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetInitialDataRequest;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetWatchInformation;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetWearableRamUsageStatus;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The exchange that follows the watch's connection: the requests for the watch's state are
 * queued (CommandQueue) and go out one after another: the watch's apps, then, once it listed them,
 * the watch's information. The watch's memory report goes to the smart manager card.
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
        mMessageMap.put(JSONUtil.HMMessage.MGR_APPS_INFO_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_RAM_USAGE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String msgFrom, JSONObject data) {
        Log.d(TAG, "onDataAvailable() " + msgId);
        if (msgId.equals(JSONUtil.HMMessage.MGR_APPS_INFO_RES.getMsgId())) {
            mCommandQueue.queueCommand(new GetWatchInformation(deviceId));
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_RAM_USAGE_RES.getMsgId())) {
            mCommandQueue.queueCommand(new GetWearableRamUsageStatus(deviceId, data));
        }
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
