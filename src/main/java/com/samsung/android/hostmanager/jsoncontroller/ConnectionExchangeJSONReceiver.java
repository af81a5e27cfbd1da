package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.util.Base64;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.jsoncontroller.commands.CommandQueue;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetInitialDataRequest;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetWatchInformation;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetWearableRamUsageStatus;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The exchange that follows the watch's connection: the requests for the watch's state are
 * queued (CommandQueue) and go out one after another: the watch's apps, then, once it listed them,
 * the watch's information. The watch's memory report goes to the smart manager card. The apps'
 * icons are to be asked for on each connection (pref_app_icon_msg "<deviceId>_status" "none"); the
 * watch's answer to MGR_APPS_ICON_REQ brings its app files (the app list wapplist.xml and the icons
 * it names, each a name and its bytes in Base64), kept in the watch's data folder. Its answer to
 * MGR_WATCH_INFO_REQ is kept where the readers read it, and the face resources it names then come
 * as files into its data folder (ClockUtils.getGMDeviceFolderFullPath), recorded as loaded.
 */
public class ConnectionExchangeJSONReceiver extends JSONReceiver2 {
    private static final String TAG = ConnectionExchangeJSONReceiver.class.getSimpleName();
    private static ConnectionExchangeJSONReceiver sInstance;

    private final CommandQueue mCommandQueue = new CommandQueue();
    private final Set<String> mFacePending = ConcurrentHashMap.newKeySet();
    private final Map<Integer, String> mFaceTransfers = new ConcurrentHashMap<Integer, String>();
    private volatile String mFaceDeviceId;
    private volatile String mFaceVersion;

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
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_INFO_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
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
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_INFO_RES.getMsgId())) {
            saveWatchInfo(deviceId, data);
        }
    }

    /**
     * Keeps the watch's model, software version, serial and sales code (bnr_wearableinfoforsamsungapps,
     * the model also as its device type) and its features (wearable_feature); the face resources it
     * names are taken in as they come.
     */
    private void saveWatchInfo(String deviceId, JSONObject data) {
        android.content.Context context = HMApplication.getAppContext();
        String model = data.optString("modelName", null);
        String[][] info = {{"MODELNAME", model}, {"DEVICETYPE", model}, {"SWVERSION", data.optString("swVersion", null)},
                {"SERIAL", data.optString("serial", null)}, {"CSC", data.optString("csc", null)}};
        for (String[] value : info) {
            PrefUtils.setPreferenceWithFilename(context, deviceId, "bnr_wearableinfoforsamsungapps", value[0], value[1]);
        }
        JSONObject features = data.optJSONObject("features");
        for (Iterator<String> keys = features != null ? features.keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            PrefUtils.setPreferenceWithFilename(context, deviceId, IUHostManager.WEARABLE_FEATURE, key, features.optString(key));
        }
        Log.d(TAG, "saveWatchInfo() " + model + " " + (features == null ? 0 : features.length()) + " features");
        JSONArray faces = data.optJSONArray("watchfaceResources");
        mFaceDeviceId = deviceId;
        mFaceVersion = data.optString("swVersion", "1");
        mFacePending.clear();
        for (int i = 0; faces != null && i < faces.length(); i++) {
            mFacePending.add(faces.optString(i));
        }
    }

    /** Hears the files the watch offers (SAPHolder): the face resources it named are taken in. */
    public HMSAPSASocket.FileTransfer getFileTransferListener() {
        return mFaceFileListener;
    }

    private final HMSAPSASocket.FileTransfer mFaceFileListener = new HMSAPSASocket.FileTransfer() {
        @Override
        public void onFileRequested(int transId, String filePath) {
            for (String name : mFacePending) {
                HMSAPSASocket socket = SAPHolder.getSocketByDeviceId(mFaceDeviceId);
                if (socket != null && (filePath.equals(name) || filePath.endsWith("/" + name))) {
                    File target = new File(ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), mFaceDeviceId) + name);
                    if (!isInFolder(new File(ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), mFaceDeviceId)), target)) {
                        Log.e(TAG, "face resource outside the device folder: " + name);
                        return;
                    }
                    target.getParentFile().mkdirs();
                    mFaceTransfers.put(transId, name);
                    try {
                        socket.receiveFile(this, target.getPath(), transId);
                    } catch (IllegalArgumentException e) {
                        onFileTransferFailed(transId, e.getMessage());
                    }
                    return;
                }
            }
        }

        /** Once every face resource is in, the watch's version of them is recorded (<type>_<id>_isFileLoaded, <type>_isFileLoaded). */
        @Override
        public void onTransferComplete(String to, int transId, String path, int result) {
            String name = mFaceTransfers.remove(transId);
            if (name != null && mFacePending.remove(name) && mFacePending.isEmpty()) {
                android.content.Context context = HMApplication.getAppContext();
                String type = StatusUtils.getDeviceType(mFaceDeviceId);
                PrefUtils.setPreferenceWithFilename(context, mFaceDeviceId, GlobalConst.WATCH_FACE_PREF, type + "_" + mFaceDeviceId + "_isFileLoaded", mFaceVersion);
                PrefUtils.setPreferenceWithFilename(context, mFaceDeviceId, GlobalConst.WATCH_FACE_PREF, type + "_isFileLoaded", mFaceVersion);
                Log.d(TAG, "face resources of " + type + " loaded: " + mFaceVersion);
                BroadcastHelper.sendBroadcast(context, new Intent("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE"));
            }
        }

        @Override
        public void onFileTransferFailed(int transId, String error) {
            if (mFaceTransfers.remove(transId) != null) {
                Log.e(TAG, "face resource " + transId + " failed: " + error);
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), new Intent("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED"));
            }
        }

        @Override
        public void onProgressChanged(int transId, int progress) {
        }
    };

    /**
     * Keeps the watch's app files, reads its app list anew (also into its installed apps' versions and
     * preload state, <model>_bnr_installed_wgt_only_app), and tells the screens waiting for the icons.
     */
    private void saveAppsIcon(String deviceId, JSONArray files) {
        String folder = ManagerUtils.getSetupMgr(deviceId).getDataFullPath();
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            File target = new File(folder, file.optString("name"));
            if (!isInFolder(new File(folder), target)) {
                Log.e(TAG, "saveAppsIcon() outside the data folder: " + file.optString("name"));
                continue;
            }
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(Base64.decode(file.optString("data"), Base64.DEFAULT));
            } catch (IOException | IllegalArgumentException e) {
                Log.e(TAG, "saveAppsIcon() " + file.optString("name") + " " + e);
            }
        }
        PMUtils.manageSetup(2, deviceId);
        PMUtils.getPMInstance(deviceId).addEntriesInInstalledWgtOnly(false);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, GlobalConst.PREF_NAME_APPS_ICON_MSG,
                deviceId + "_" + GlobalConst.PREF_KEY_APPS_ICON_MSG_STATUS, "done");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), new Intent("MGR_APPS_ICON_RES"),
                "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK");
    }

    private static boolean isInFolder(File folder, File file) {
        try {
            return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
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
