package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.util.Base64;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.jsoncontroller.commands.CommandQueue;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetInitialDataRequest;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetWatchInformation;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetWearableRamUsageStatus;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The exchange that follows the watch's connection: the requests for the watch's state are
 * queued (CommandQueue) and go out one after another: the watch's apps, then, once it listed them,
 * the watch's information. The watch's memory report goes to the smart manager card. The apps'
 * icons are to be asked for on each connection (pref_app_icon_msg "<deviceId>_status" "none"); the
 * watch's answer to MGR_APPS_ICON_REQ brings its app files (the app list wapplist.xml and the icons
 * it names, each a name and its bytes in Base64), kept in the watch's data folder.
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
        mMessageMap.put(JSONUtil.HMMessage.MGR_APPS_ICON_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String msgFrom, JSONObject data) {
        Log.d(TAG, "onDataAvailable() " + msgId);
        if (msgId.equals(JSONUtil.HMMessage.MGR_APPS_INFO_RES.getMsgId())) {
            mCommandQueue.queueCommand(new GetWatchInformation(deviceId));
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_RAM_USAGE_RES.getMsgId())) {
            mCommandQueue.queueCommand(new GetWearableRamUsageStatus(deviceId, data));
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_APPS_ICON_RES.getMsgId())) {
            saveAppsIcon(deviceId, data.optJSONArray("files"));
        }
    }

    /** Keeps the watch's app files, reads its app list anew, and tells the screens waiting for the icons. */
    private void saveAppsIcon(String deviceId, JSONArray files) {
        String folder = ManagerUtils.getSetupMgr(deviceId).getDataFullPath();
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            try (FileOutputStream out = new FileOutputStream(new File(folder, file.optString("name")))) {
                out.write(Base64.decode(file.optString("data"), Base64.DEFAULT));
            } catch (IOException | IllegalArgumentException e) {
                Log.e(TAG, "saveAppsIcon() " + file.optString("name") + " " + e);
            }
        }
        PMUtils.manageSetup(2, deviceId);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, GlobalConst.PREF_NAME_APPS_ICON_MSG,
                deviceId + "_" + GlobalConst.PREF_KEY_APPS_ICON_MSG_STATUS, "done");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), new Intent("MGR_APPS_ICON_RES"),
                "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK");
    }

    @Override
    public void onWearableConnected(String deviceId) {
        Log.d(TAG, "onWearableConnected() ask the watch for its apps");
        JSONControllerUtils.writePrefNeedToGetAppInfo(true);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, GlobalConst.PREF_NAME_APPS_ICON_MSG,
                deviceId + "_" + GlobalConst.PREF_KEY_APPS_ICON_MSG_STATUS, "none");
        mCommandQueue.queueCommand(new GetInitialDataRequest(deviceId, 0));
    }

    @Override
    public void onWearableDisconnected(String deviceId, int connectType) {
    }
}
