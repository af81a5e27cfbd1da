package com.samsung.android.hostmanager.pm;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.service.IUHostManager;

import java.util.ArrayList;

/**
 * Asks the watch to install, start or remove its apps (PMJSONSender), and keeps the names of the
 * apps the web store has installed.
 */
public class AppInstaller {
    private static final String TAG = "PM::AppInstaller";
    private static final AppInstaller sInstance = new AppInstaller();
    private final ArrayList<String> mWebStoreAppNames = new ArrayList<String>();

    public static AppInstaller getInstance() {
        return sInstance;
    }

    public void installAppRequest(String requestId, String deviceId, String appPath, String consumerAppPackageName, int from) {
        PMJSONReceiver.getInstance().setInstallRequest(requestId, from);
        PMJSONSender.getInstance().requestInstallApkToWearable(requestId, deviceId, appPath, consumerAppPackageName, from);
    }

    public void installAppViaForceWifiDirect(String deviceId, String appPath, String requestId, int from) {
        PMJSONReceiver.getInstance().setInstallRequest(requestId, from);
        PMJSONSender.getInstance().installAppViaForceWifiDirect(PMJSONReceiver.getInstance().getInstallStatusHandler(),
                requestId, deviceId, appPath, null, from);
    }

    public int executeAppRequest(String packageName, String deviceId, String className) {
        PMJSONSender.getInstance().requestExecuteApkToWearable(packageName, deviceId, className);
        return 1;
    }

    public void uninstallAppRequest(String deviceId, String bPackageName, int from, boolean isFromAppStore) {
        Log.d(TAG, "uninstallAppRequest() " + bPackageName + " from store " + isFromAppStore);
        PMJSONSender.getInstance().requestUninstallAppToWearable(deviceId, bPackageName, from);
    }

    public void sendPermissionForJSONRequest(String deviceId, String permissionString, String cid, boolean answer) {
        PMJSONSender.getInstance().requestSendPermissionForJSONRequest(deviceId, permissionString, cid, answer);
    }

    public void setAppnameForWebstore(String appName) {
        mWebStoreAppNames.add(appName);
    }

    public void clearWebStoreInstalledAppNames() {
        mWebStoreAppNames.clear();
    }

    public DeviceInfo getWearableStatus(String deviceId) {
        return IUHostManager.getInstance().getWearableStatus(deviceId);
    }
}
