package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import com.samsung.android.hostmanager.status.StatusUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The hostmanager's device services for the providers; clients bind to it through HostManager
 * with the action com.samsung.android.hostmanager.service.IUHostManager.
 */
public class IUHostManager extends IUHostManagerInterface.Stub {
    private static final String TAG = IUHostManager.class.getSimpleName();
    /** ConnectListener.onFailure code: a Wi-Fi Direct connection is not available. */
    public static final int WIFI_P2P_NOT_AVAILABLE = 8;
    private static final String WEARABLE_INFO = "bnr_wearableinfoforsamsungapps";
    /** The preferences that keep the features the watch told. */
    public static final String WEARABLE_FEATURE = "wearable_feature";

    private static IUHostManager sInstance;

    public static synchronized IUHostManager getInstance() {
        if (sInstance == null) {
            sInstance = new IUHostManager();
        }
        return sInstance;
    }

    /**
     * A status a connected watch, as its information stored it.
     */
    @Override
    public List<DeviceInfo> getAllWearableStatus() {
        Context context = HMApplication.getAppContext();
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        for (String deviceId : WearableDeviceFactory.getInstance().getConnectedDeviceIds()) {
            list.add(new DeviceInfo(deviceId, WearableDeviceFactory.getInstance().getDeviceType(deviceId),
                    PrefUtils.getPreferenceWithFilename(context, deviceId, WEARABLE_INFO, "MODELNAME"),
                    PrefUtils.getPreferenceWithFilename(context, deviceId, WEARABLE_INFO, "SWVERSION"),
                    PrefUtils.getPreferenceWithFilename(context, deviceId, WEARABLE_INFO, "SERIAL"),
                    PrefUtils.getPreferenceWithFilename(context, deviceId, WEARABLE_INFO, "CSC"), null, null,
                    getWearableFeatures(context)));
        }
        return list;
    }

    /**
     * The features the watches told (and changed since), as kept in the preferences
     * WEARABLE_FEATURE: feature name to value.
     */
    private static HashMap<String, String> getWearableFeatures(Context context) {
        HashMap<String, String> features = new HashMap<String, String>();
        for (java.util.Map.Entry<String, ?> entry : FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(WEARABLE_FEATURE, Context.MODE_PRIVATE).getAll().entrySet()) {
            features.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return features;
    }

    /**
     * The watches that the package's data goes to: the connected ones.
     */
    @Override
    public List<String> getDevicesToSend(String packageName) {
        List<String> devices = WearableDeviceFactory.getInstance().getConnectedDeviceIds();
        Log.d(TAG, "getDevicesToSend() " + packageName + " : " + devices.size());
        return devices.isEmpty() ? null : devices;
    }

    /** The notification setting "show while using the phone" of the watch (null: the connected one). */
    @Override
    public boolean getShowWhileUsingPhoneSetting(String deviceId) {
        if (deviceId == null) {
            List<String> devices = WearableDeviceFactory.getInstance().getConnectedDeviceIds();
            deviceId = devices.isEmpty() ? "" : devices.get(0);
        }
        return NotificationSettingsUtil.getShowWhileUsingPhone(HMApplication.getAppContext(), deviceId);
    }

    @Override
    public String getPreferenceWithFilename(String deviceId, String fileName, String key) {
        return PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, fileName, key);
    }

    /**
     * The watch is reached over its accessory connection only: a Wi-Fi Direct link to it is not
     * available, and the listener hears so.
     */
    @Override
    public boolean connectWifiDirect(String deviceId, ConnectListener listener) throws RemoteException {
        Log.d(TAG, "connectWifiDirect() not available for " + deviceId);
        if (listener != null) {
            listener.onFailure(WIFI_P2P_NOT_AVAILABLE);
        }
        return false;
    }

    /** A forced Wi-Fi Direct link is not available either (see connectWifiDirect). */
    public boolean forceConnectWifiDirect(String deviceId, ConnectListener listener) throws RemoteException {
        return connectWifiDirect(deviceId, listener);
    }

    public int getConnectedType(String deviceId) throws RemoteException {
        return ICHostManager.getInstance().getConnectedType(deviceId);
    }

    public boolean isConnected(String deviceId) throws RemoteException {
        return SAPHolder.isConnectedByCM(deviceId);
    }

    /** The watch's clocks, as its clocklist.xml keeps them: none while it has not sent one. */
    public ArrayList<ClocksSetup> getClocksSetup(String deviceId) throws RemoteException {
        ArrayList<ClocksSetup> list = com.samsung.android.hostmanager.utils.ClockUtils.readClockListXML(
                StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist.xml", deviceId));
        return list != null ? list : new ArrayList<ClocksSetup>();
    }

    /** The bytes of an image the watch sent (its app icons), null when it has not. */
    public byte[] getImageByteArray(String deviceId, String imageFileName) throws RemoteException {
        File file = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), imageFileName, deviceId));
        try {
            return file.isFile() ? java.nio.file.Files.readAllBytes(file.toPath()) : null;
        } catch (java.io.IOException e) {
            Log.e(TAG, "getImageByteArray() " + e);
            return null;
        }
    }

    /**
     * The user is asked to allow installs from this app before the phone app of a watch app is
     * installed: the system's screen for it opens.
     */
    public void shownUnknownSourcePopupForApk(String pathToApk, String packageName, String appName) {
        Context context = HMApplication.getAppContext();
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                android.net.Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean disconnectWifiDirect(String deviceId) throws RemoteException {
        return false;
    }

    /** The watch's apps, as the watch's app list tells them; none before the watch sent it. */
    public ArrayList<MyAppsSetup> getMyAppsSetup(String deviceId) throws RemoteException {
        ArrayList<MyAppsSetup> list = com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getMyAppsSetupList();
        return list != null ? list : new ArrayList<MyAppsSetup>();
    }

    /** The connected watch's information, null when it is not connected. */
    public DeviceInfo getWearableStatus(String deviceId) {
        for (DeviceInfo info : getAllWearableStatus()) {
            if (info.getDeviceID().equals(deviceId)) {
                return info;
            }
        }
        return null;
    }

    private static DeviceInfo sHostStatus;

    /** The phone's information as the watch is told it, with the features it supports. */
    public synchronized DeviceInfo getHostStatus() {
        if (sHostStatus == null) {
            Context context = HMApplication.getAppContext();
            HashMap<String, String> features = new HashMap<String, String>();
            boolean telephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            features.put("telephony", String.valueOf(telephony));
            features.put("support.callforward", String.valueOf(telephony));
            sHostStatus = new DeviceInfo("host", "phone", Build.MODEL, Build.VERSION.RELEASE, null,
                    SharedCommonUtils.getCSC(context), null, String.valueOf(Build.VERSION.SDK_INT), features);
        }
        return sHostStatus;
    }

    /** The connected watches, by address and type. */
    public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() throws RemoteException {
        ArrayList<ConnectionManagerDeviceInfo> devices = new ArrayList<ConnectionManagerDeviceInfo>();
        for (String deviceId : WearableDeviceFactory.getInstance().getConnectedDeviceIds()) {
            devices.add(new ConnectionManagerDeviceInfo(deviceId, WearableDeviceFactory.getInstance().getDeviceType(deviceId)));
        }
        return devices;
    }

    public void updatePreference(String deviceId, String key, String value) {
        PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId, key, value);
    }

    /** Tells the SOS screen the watch's SOS request setting (requestId "-1": not asked by the screen). */
    public void onSOSRquestUpdated(String requestId, boolean isInit, boolean value) {
        notifyListener("SOSRequestUpdated", requestId, isInit, value);
    }

    public void onFallDetectionUpdated(String requestId, boolean isInit, boolean value) {
        notifyListener("FallDetectionUpdated", requestId, isInit, value);
    }

    private static void notifyListener(String name, String requestId, boolean isInit, boolean value) {
        android.os.Handler listener = com.samsung.android.gearoplugin.HostManagerInterface.getInstance().getListener(name);
        Log.d(TAG, name + " " + requestId + " init " + isInit + " : " + value + (listener == null ? " (no screen)" : ""));
        if (listener != null) {
            android.os.Bundle data = new android.os.Bundle();
            data.putString("requestId", requestId);
            data.putBoolean("isInit", isInit);
            data.putBoolean("value", value);
            android.os.Message message = listener.obtainMessage(0);
            message.setData(data);
            listener.sendMessage(message);
        }
    }

    /** Number sync state the watch told; the watch's settings (PrefSettings) keep it. The number sync screens get it (6011). */
    public void sendNumberSyncRegister(String deviceId, boolean registered) {
        Log.d(TAG, "sendNumberSyncRegister() " + deviceId + " : " + registered);
        android.os.Handler listener = com.samsung.android.gearoplugin.HostManagerInterface.getInstance().getListener("CallForwarding");
        if (listener != null) {
            android.os.Message message = listener.obtainMessage(6011);
            message.getData().putString("state", String.valueOf(registered));
            listener.sendMessage(message);
        }
    }

    public void sendNumberSyncOnOff(String deviceId, boolean on) {
        Log.d(TAG, "sendNumberSyncOnOff() " + deviceId + " : " + on);
    }

    /** Whether the user agreed on the watch to report diagnostic information. */
    public void onReportDiagnosticInfo(boolean agreed) {
        PrefUtils.putPrefString(HMApplication.getAppContext(), "hm_diagnostic_pref", "report_diagnostic", String.valueOf(agreed));
    }

    /** The phone's request (a GlobalConst.JSON_MESSAGE_..._FROM_APPSIDE code) goes to the watch. */
    public void sendJSONDataFromApp(String deviceId, int msgId, String data) {
        com.samsung.android.gearoplugin.HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, msgId, data);
    }

    /** The carrier's call forwarding app moved the number to the watch or the phone (state "gear" or "phone"). */
    public void sendTShareCFDResMessage(String deviceId, String state) {
        com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver.getInstance().sendSetPrimaryResMessage(deviceId, state, true);
    }

    /** Before a cloud backup: the watch's notification lists and settings are copied for the backup. */
    public void prepareNotificationBackup(String deviceId) {
        com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil.prepareBackup(HMApplication.getAppContext(), deviceId);
    }

    /** The watch backs up its data for the host (the hub's backup request). */
    public void backupWearable(String deviceId, String backupType, int mode) throws RemoteException {
        com.samsung.android.gearoplugin.HostManagerInterface.getInstance().backupWearable(deviceId, backupType, mode);
    }

    public void startSytemRestore(String deviceId, int type) throws RemoteException {
        com.samsung.android.gearoplugin.HostManagerInterface.getInstance().startSystemRestore(deviceId, type);
    }

    /** The restore runs on the watch; the phone holds no restore of its own to stop. */
    public void stopSystemRestore(String deviceId) throws RemoteException {
        Log.d(TAG, "stopSystemRestore() " + deviceId);
    }

    /** The clients' listeners of the cloud backup, by watch (the setup wizard's account step, HostManagerInterface.getCloudBNRInfo). */
    public java.util.concurrent.ConcurrentHashMap<String, com.samsung.android.hostmanager.aidl.IHostManagerListener> getListenerByBTAddress(String deviceId) {
        return mCloudListeners;
    }

    private final java.util.concurrent.ConcurrentHashMap<String, com.samsung.android.hostmanager.aidl.IHostManagerListener> mCloudListeners = new java.util.concurrent.ConcurrentHashMap<>();

    public void setPreferenceWithFilename(String deviceId, String fileName, String key, String value) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, fileName, key, value);
    }

    public boolean getPreferenceBooleanFromCe(String fileName, String key) {
        return PrefUtils.getPreferenceBooleanFromCe(HMApplication.getAppContext(), fileName, key);
    }
}
