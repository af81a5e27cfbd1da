package com.samsung.android.hostmanager.pm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateControllerFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateSettings;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Package manager for the connected "Gear" device. It reports connection state, resolves package
 * names from the per-model installed-app preferences, and routes install and storage results back
 * through handlers.
 */
public class GearPackageManager extends PackageManager  {
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    private Context mContext;
    private InstallationQueue mInstallationQueue;
    private Handler mInstallHandler;
    private Handler mGearStateHandler;
    private Handler mTimeoutHandler;

    /**
     * Returns 0 only when the device is connected over Bluetooth and ultra power saving is off. It
     * returns -401 for Bluetooth with ultra power saving on, -402 for a remote connection, and
     * -1002 otherwise.
     */
    @Override
    public int checkGMState() {
        Log.d(TAG, "checkGMState()");
        final int ERR_CODE_GM_CN_BT = -401;
        final int ERR_CODE_GM_CN_REMOTE = -402;
        final int ERR_CODE_GM_DISCN = -1002;

        // connectedType is only logged. The decision below uses SAPHolder's connect type instead.
        int connectedType = 0;
        // Starts as the disconnected code, so a RemoteException or an unknown connect type returns
        // -1002.
        int retVal = ERR_CODE_GM_DISCN;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        com.samsung.android.hostmanager.utils.Log.d(TAG, "checkGMState() deviceID="+deviceID);

        try {
            IUHostManager iuHostManager = IUHostManager.getInstance();
            if (iuHostManager != null) {
                connectedType = iuHostManager.getConnectedType(deviceID);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "checkGMState(), Exception in getting the connected state or deviceID.");
            e.printStackTrace();
            // Returns -1002 without checking the SAP connect type.
            return retVal;
        }

        Log.d(TAG, "checkGMState() connectedType="+connectedType);


        // 2: connected over Bluetooth, 16: remote connection
        if(2 == SAPHolder.getCMConnectType(deviceID)){

            Log.d(TAG, "checkGMState() CONNECT_TYPE_BT");

            if (CommonUtils.isUltraPowerSavingMode()) {
                Log.d(TAG, "checkGMState() INSTALL_FAIL_STATUS_UPSMODE");
                retVal = ERR_CODE_GM_CN_BT;
            } else{
                retVal = 0;
            }
        } else if (16 == SAPHolder.getCMConnectType(deviceID)) {
            Log.d(TAG, "checkGMState() INSTALL_FAIL_STATUS_REMOTE");
            retVal = ERR_CODE_GM_CN_REMOTE;
        } else {
            Log.d(TAG, "checkGMState() Not Connected via BT");
        }
        return retVal;
    }

    /**
     * Looks the host package name up in the clock, wapp, font, TTS and IME preference files of the
     * current model. It returns null when none of them has an entry.
     */
    private String getbPackageName(String hPackageName) {
        Log.d(TAG, "getbPackageName hPcakageName :" + hPackageName);
        String bPackageName = null;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // Every preference file name is prefixed with the model name stored for this device, so
        // results depend on which model is currently connected.
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences prefsInstalledClock = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
        SharedPreferences prefsInstalledWapp = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
        SharedPreferences prefsInstalledFont = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledTTSapp = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
        SharedPreferences prefsInstalledIMEapp = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);

        String clockBPackageName = prefsInstalledClock.getString(hPackageName, "empty");
        String wappBPackageName = prefsInstalledWapp.getString(hPackageName, "empty");
        String fontBPackageName = prefsInstalledFont.getString(hPackageName, "empty");
        String ttsBPackageName = prefsInstalledTTSapp.getString(hPackageName, "empty");
        String IMEBPackageName = prefsInstalledIMEapp.getString(hPackageName, "empty");

        // The checks run in a fixed order and each hit overwrites the last. If a key is present in
        // several files, the IME entry wins over TTS, then font, wapp and clock.
        if (clockBPackageName != "empty") {
            bPackageName = clockBPackageName;
        }
        if (wappBPackageName != "empty") {
            bPackageName = wappBPackageName;
        }
        if (fontBPackageName != "empty") {
            bPackageName = fontBPackageName;
        }
        if (ttsBPackageName != "empty") {
            bPackageName = ttsBPackageName;
        }
        if (IMEBPackageName != "empty") {
            bPackageName = IMEBPackageName;
        }
        return bPackageName;
    }

    /**
     * Returns true when the host package appears in any of the five per-model installed-app
     * preference files.
     */
    boolean checkInstalledAppPref(String hPackageName) {
        Log.d(TAG, "checkInstalledAppPref packeageName:" + hPackageName);
        boolean isPresent = false;
        String bPackageName = null;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences clockPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
        SharedPreferences wappPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
        SharedPreferences fontPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_font_app", Context.MODE_PRIVATE);
        SharedPreferences TTSPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
        SharedPreferences IMEPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_ime_app", Context.MODE_PRIVATE);

        // a value found in an earlier preference is kept when later ones lack the key
        if (clockPref != null) {
            bPackageName = clockPref.getString(hPackageName, null);
        }
        if (wappPref != null) {
            bPackageName = wappPref.getString(hPackageName, bPackageName);
        }
        if (fontPref != null) {
            bPackageName = fontPref.getString(hPackageName, bPackageName);
        }
        if (TTSPref != null) {
            bPackageName = TTSPref.getString(hPackageName, bPackageName);
        }
        if (IMEPref != null) {
            bPackageName = IMEPref.getString(hPackageName, bPackageName);
        }

        // Null here means no file held the key, because every lookup after the first falls back to
        // the value found so far.
        if (bPackageName != null) {
            isPresent = true;
        }

        return isPresent;
    }

    /**
     * The installation queue is created lazily from the application context on first use. Later
     * calls reuse the same queue.
     */
    @Override
    public void addApplicationsToInstallQueue(IWearableAppsCollection appsCollection) {
        Log.d(TAG, "addApplicationsToInstallQueue starts");
        if (mInstallationQueue == null) {
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        mInstallationQueue.addApps(appsCollection);
        Log.d(TAG, "addApplicationsToInstallQueue ends");
    }

    /**
     * Forwards an install result to the shared installation queue, creating it first if this is
     * the first call.
     */
    @Override
    public void autoUpdateInstallResponse(String bPackageNamem, int appState, int result) {
        Log.d(TAG, "autoUpdateInstallResponse starts, packagename [" + bPackageNamem + "]");
        if (mInstallationQueue == null) {
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        mInstallationQueue.installResponse(bPackageNamem, appState, result);
        Log.d(TAG, "autoUpdateInstallResponse ends");
    }

    /**
     * The incoming name is a package name. It is mapped to that app's image file name before the
     * request, so the result is null if the package is not installed or the host manager is
     * unavailable.
     */
    @Override
    public byte[] getImageByteArray(String deviceID, String imageFileName){
        Log.d(TAG, "getImageByteArray installedImageFileName:" + imageFileName);
        byte[] imgByteArray = null;
        IUHostManager iuHostManager = IUHostManager.getInstance();
        imageFileName = getImageNameByPackagename(this, imageFileName);
        if(iuHostManager!=null){
            try {
                imgByteArray = iuHostManager.getImageByteArray(deviceID, imageFileName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return imgByteArray;
    }

    /**
     * Returns the local data-file path for the app's icon, based on the image name recorded in
     * that device's installed-app info.
     */
    @Override
    public String getAppIcon(String bPackageName, String deviceID) {
        IPackageManager pm = CommonUtils.getPackageManager(deviceID);
        String imageFileName = getImageNameByPackagename(pm, bPackageName);
        String installedImageFileName = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(),
                imageFileName, deviceID);
        Log.d(TAG, "getAppIcon installedImageFileName [" + installedImageFileName + "]");
        return installedImageFileName;
    }

    /**
     * Returns null when the manager is null, when there is no installed-app map, or when the
     * package is not in the map.
     */
    private String getImageNameByPackagename(IPackageManager pm, String packagename) {
        Log.d(TAG, "getImageNameByPackagename starts, packageName [" + packagename + "]");
        if (pm != null) {
            Map<String, WatchAppInfo> allApplications = pm.getInstalledAppInfo();
            if (allApplications != null) {
                for (String packageName : allApplications.keySet()) {
                    if (packageName.equals(packagename)) {
                        WatchAppInfo appInfo = allApplications.get(packageName);
                        return appInfo.getImageFileName();
                    }
                }
            } else {
                Log.e(TAG, "there is no installed apps");
            }
        } else {
            Log.e(TAG, "PackageManage instance is null");
        }
        return null;
    }

    /**
     * Acts only for requests with fromWhere 1. It first sends the 1986 result carrying the file
     * path, then sends 1983 with -1002 as arg1, the disconnected code also returned by
     * checkGMState.
     */
    @Override
    public void sendDisconnectedResToAppStore(String talFilePath, int fromWhere) {
        Log.d(TAG, "sendDisconnectedResToAppStore");
        if(mInstallHandler != null && fromWhere == 1) {
            sendResultToSamsungApps(mInstallHandler, null, null, talFilePath, 0, 1986);
            mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
        } else {
            Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
        }
    }

    private void restoreAutoUpdateGearAppsSetting(){
        Log.d(TAG, "restoreAutoUpdateGearAppsSetting");
        AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
    }

    /**
     * Sets the auto-update connection setting to 1 and the notification setting to 0, then
     * notifies listeners. The restore path above only notifies, without writing any setting.
     */
    private void resetAutoUpdateGearAppsSetting(){
        Log.d(TAG, "resetAutoUpdateGearAppsSetting");
        AutoUpdateSettings.changeAutoUpdateConnectionSetting(mContext, 1);
        AutoUpdateSettings.changeAutoUpdateNotificationSetting(mContext, 0);
        AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
    }

    /**
     * Linear search of the installed-app map. It returns null when the package is missing or the
     * map is null.
     */
    @Override
    public String getAppNameFromPcakgeName(String packageName) {
        Log.d(TAG, "getAppNameFromPcakgeName packageName:" + packageName);
        Map<String, WatchAppInfo> allApplications = getInstalledAppInfo();
        if (allApplications != null) {
            for (String packagename : allApplications.keySet()) {
                if (packagename.equals(packageName)) {
                    WatchAppInfo appInfo = allApplications.get(packagename);
                    Log.d(TAG, "getAppNameFromPcakgeName appName:" + appInfo.getAppName());
                    return appInfo.getAppName();
                }
            }
        }
        return null;
    }

    @Override
    public void skipCompanionDeeplinkPopup(String packageName, boolean skipDeepLink) {
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences prefs;
        if (mContext != null) {
            prefs = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            // Stored as "<package>_skipDeepLink" in the per-model widget-only preferences. apply()
            // writes the value asynchronously.
            ed.putBoolean(packageName + "_" + "skipDeepLink", skipDeepLink);
            ed.apply();
        }
    }

    /**
     * Returns the last path segment. For "/a/b/app.tpk" that is "app.tpk".
     */
    private String getFileNameFromUri(Uri uri) {
        String fileName;
        String[] uriInfo = uri.getPath().split("/");
        fileName = uriInfo[uriInfo.length - 1];
        Log.d(TAG, "getFileNameFromUri : fileName :" + fileName);
        return fileName;
    }

    /**
     * Removes entries from the update-list preferences whose package has no "<package>_appId" key
     * in the widget-only preferences. Each removal also decrements the shown update-count tip.
     */
    private void deleteUpdateAppListForSync() {
        Log.d(TAG, "deleteUpdateAppListForSync");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            String UPDATEAPPLISTPREF = "updateAppList_tempfile";
            SharedPreferences updateListPref = (FileEncryptionUtils
                    .getEncryptionContext(mContext))
                    .getSharedPreferences(UPDATEAPPLISTPREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = updateListPref.edit();
            SharedPreferences updateListSizePref = (FileEncryptionUtils
                    .getEncryptionContext(mContext)).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor sizeEdit = updateListSizePref.edit();
            SharedPreferences prefs = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                    + "_" + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            // Package keys are copied to a list while iterating. Removals go through the editor,
            // not the key set being iterated.
            Map<String, ?> map = updateListPref.getAll();
            Set<String> keySet = map.keySet();
            Iterator<String> iterator = keySet.iterator();
            Log.d(TAG, "deleteUpdateAppListForSync , update list file app size : " + map.size());
            String packageNameStr;
            ArrayList<String> packages = new ArrayList<>();
            while (iterator.hasNext()) {
                packageNameStr = iterator.next();
                packages.add(packageNameStr);
                Log.d(TAG, "deleteUpdateAppListForSync, package: " + packageNameStr);
                if (!prefs.contains(packageNameStr + "_appId")) {
                    Log.d(TAG, "deleteUpdateAppListForSync, delete package: " + packageNameStr + " to packages update app list pref.");
                    edit.remove(packageNameStr);
                    edit.apply();
                    // The count is stored as a string with a default of "0". It is decremented
                    // only while above zero, so it never goes negative, e.g. "2" becomes "1" and
                    // then "0".
                    String value = updateListSizePref.getString(
                        "app_update_tip_app_count_show", "0");
                    if (value != null) {
                        int tmpvalue = Integer.parseInt(value);
                        if (tmpvalue > 0) {
                            tmpvalue--;
                            sizeEdit.putString("app_update_tip_app_count_show",
                                    String.valueOf(tmpvalue));
                            sizeEdit.apply();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a message with code what to the given handler. The app id and return code are put in
     * the bundle only when they are non-null and non-zero, so receivers must treat a missing
     * returnCode as 0.
     */
    @Override
    public void sendResultToSamsungApps(Handler handler, String hPackageName, String appId, String talFilePath, int error, int what) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString("hPackageName", hPackageName);
        bundle.putString("filePath", talFilePath);
        if(appId != null) {
            bundle.putString("_appId", appId);
        }
        if(error != 0) {
            bundle.putInt("returnCode", error);
        }
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Derives an app name from the downloaded URI, or from the path when there is no URI, and
     * binds the store transfer notification for it.
     */
    @Override
    public void sendGearTransInfo(IWearableApplication app) {
        String appNameForTransnoti = "";

        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "Request form Samsung App Store app info:/ AppsFromWhere: " + app.getFromWhere()
                + "/ AppsDownloadPath : " + app.getDownloadedPath() + "/ AppsURI : " + app.getDownloadedUri());

        try{
            if (app.getDownloadedUri() != null) {
                appNameForTransnoti = app.getDownloadedUri().toString();
            } else {
                appNameForTransnoti = app.getDownloadedPath().toString();
            }

            // Takes the text between the first and second '-' of the file name. For example,
            // ".../com.x-Name-1.0.tpk" becomes "com.x-Name-1.0.tpk", then "Name-1.0.tpk", then
            // "Name". With no second '-', substring(0, -1) throws and the exception is caught
            // below.
            appNameForTransnoti = appNameForTransnoti.substring(appNameForTransnoti.lastIndexOf("/") + 1 ,appNameForTransnoti.length());
            appNameForTransnoti = appNameForTransnoti.substring(appNameForTransnoti.indexOf("-") + 1,appNameForTransnoti.length());
            appNameForTransnoti = appNameForTransnoti.substring(0,appNameForTransnoti.indexOf("-"));

            // The binding happens only when the store app is at least the version checked here.
            if ( CommonUtils.isAvailableSamsungAppsVersion(mContext, 421000000) == true) {
                if(appNameForTransnoti != null && !"".equals(appNameForTransnoti)) {
                    GearTransferNoti.getInstance().bindToSamsungStoreClient(appNameForTransnoti);
                }
            } else {
                Log.d(TAG, "GalaxyApps Version is not available");
            }
        }catch(IndexOutOfBoundsException e){
            Log.d(TAG,"IndexOutOfBoundsException : "+e);
        }catch(Exception e){
            Log.d(TAG,"Exception : "+e);
        }
        Log.d(TAG, " notiName : " + appNameForTransnoti);
    }

    /**
     * Always reports success with a fixed remaining-storage value of "10000".
     */
    @Override
    public void checkGearStorageState(){
        sendResultForStorage(0, "10000");
    }

    /**
     * Posts message 1989 to the gear-state handler. The result is dropped with only a log line
     * when no handler is set.
     */
    @Override
    public void sendResultForStorage(int returnCode, String remainStorage){
        if(mGearStateHandler != null){
            Message msg = mGearStateHandler.obtainMessage(1989);
            Bundle bundle = new Bundle();
            bundle.putInt("returnCode", returnCode);
            // A null remainStorage leaves the key out of the bundle, as the timeout path does.
            if(remainStorage != null) {
                bundle.putString("remainStorage", remainStorage);
            }
            msg.setData(bundle);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "sendResultForStorage(), mGearStateHandler is null.");
        }
    }

    /**
     * After 10 seconds on the main looper, reports storage failure -1008 unless removeTimer has
     * cleared the callback first.
     */
    private void setTimer() {
        // For Timer
        Log.d(TAG ,"setTimer()");
        // Each call replaces the handler reference. A callback posted on an earlier handler can no
        // longer be removed by removeTimer.
        mTimeoutHandler = new Handler(Looper.getMainLooper());
        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "time out!!");
                sendResultForStorage(-1008, null);
            }
        }, 10000);
    }

    /**
     * Clears every callback and message on the current timeout handler.
     */
    private void removeTimer() {
        Log.d(TAG ,"removeTimer()");
        if(mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts the notification only if its channel is enabled in the host manager settings and a
     * context is set.
     */
    private void notify(String channelId, int id, Notification notification) {
        boolean on = ICHostManager.getInstance().getNotificationChannelSetting(channelId);
        if (on && mContext != null) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);
        }
    }
    /**
     * Same as the overload above, but adds a tag, so notifications with the same id and different
     * tags do not replace each other.
     */
    private void notify(String channelId, String tag, int id, Notification notification) {
        boolean on = ICHostManager.getInstance().getNotificationChannelSetting(channelId);
        if (on && mContext != null) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(tag, id, notification);
        }
    }
}
