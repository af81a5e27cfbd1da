package com.samsung.android.hostmanager.pm;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Installs standalone watch packages and records them in encrypted shared preferences, keyed by
 * the connected device's model name.
 */
public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();

    private Context mContext;

    private Handler mInstallHandler;

    @Override
    public void installWGT(String actionId, String wgtFilePath, int from) {
        Log.d(TAG, "installWGT(), wgtFilePath: " + wgtFilePath);
        String consumerAppPackageName = null;
        String appId = null;
        String appVersion = null;
        String requestId = null;
        boolean isValidWgtFile = false;
        if (wgtFilePath != null) {
            // Source 1 is notified before the file is checked, so that caller gets a start message
            // even when the install later fails.
            if (mInstallHandler != null && from == 1) {
                sendResultToSamsungApps(mInstallHandler, null, null, wgtFilePath, 0, 1986);
            } else {
                Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
            }
            File wgtFile = new File(wgtFilePath);
            // An empty file or a directory fails this check the same way a missing path does, and
            // for source 1 the generic failure result is sent further down.
            if (wgtFile.exists() && wgtFile.length() > 0 && wgtFile.isFile()) {

                String[] str = null;
                try {
                    // createRequestIdInfo never returns null, so after this block the package
                    // name, appId and version are always generated values rather than values read
                    // from the file.
                    str = createRequestIdInfo();
                    if (str != null) {
                        consumerAppPackageName = str[0];
                        appId = str[1];
                        appVersion = str[2];
                        // A caller-supplied actionId wins over the generated requestId, so
                        // repeated calls that pass the same actionId overwrite the same dummy
                        // entry.
                        if (actionId != null) {
                            requestId = actionId;
                        } else {
                            requestId = str[3];
                        }
                        Log.d(TAG, "handleWappsInstallResultResponse() : consumerPackageName = " + consumerAppPackageName +
                                ", appId = " + appId + ", appVersion = " + appVersion + ", requestId = " + requestId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This branch cannot run while createRequestIdInfo always fills index 1; it only
                // matters if that method stops supplying an appId.
                if ((appId == null) && (consumerAppPackageName != null)) {
                    Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
                    appId = "http://yourdomain/" + consumerAppPackageName;
                }
                // Formatting runs before the null check below, so a null result from
                // changeWGTVersionFormat stops the install in the same way a missing device does.
                appVersion = changeWGTVersionFormat(appVersion);
                Log.d(TAG, "appId: " + appId + ", formatted appVersion: " + appVersion);

                final String deviceID = getConnectedMACAddress();

                if (deviceID != null && appId != null && appVersion != null &&
                        consumerAppPackageName != null) {
                    // Sources 1 and 6 install from a backup copy of the file, while source 4
                    // (restore) installs the given path directly. Any other source installs
                    // nothing and is reported as invalid.
                    if ((from == 1) || (from == 6)) {
                        Log.d(TAG, "wgtOnly app installation from SamsungAppStore.");
                        isValidWgtFile = true;
                        // The check is case-insensitive, and anything not ending in "wgt" is
                        // treated as "tpk".
                        String signOrWgtorTpk = wgtFilePath.toLowerCase().endsWith("wgt") ? "wgt" : "tpk";
                        String deviceType = getDeviceType(deviceID);
                        String  backupfilepath = getSavedTizenFilePath(consumerAppPackageName , deviceType, wgtFilePath, signOrWgtorTpk);
                        Log.d(TAG, "installwgt backupfilepath:" + backupfilepath);
                        saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerAppPackageName, "empty",
                                "empty", "empty", null, from, backupfilepath);
                        installAppInternal(requestId, deviceID, backupfilepath, consumerAppPackageName, from);
                    } else if (from == 4) {
                        Log.d(TAG, "wgtOnly app installation from Restore.");
                        isValidWgtFile = true;
                        saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerAppPackageName, "empty",
                                "empty", "empty", null, from, wgtFilePath);
                        installAppInternal(requestId, deviceID, wgtFilePath,  consumerAppPackageName, from);
                    }
                } else {
                    Log.d(TAG, "WGT only app install failed.");
                    // With no connected device the method returns here, so the generic failure
                    // result below is never sent. Source 1 gets error -1002 instead, and the
                    // auto-update listener is told as well.
                    if (deviceID == null) {
                        if (mInstallHandler != null) {
                            Log.d(TAG, "No SAP connection while installing  wgtonly from Samsung App store");
                            mInstallHandler.obtainMessage(1983,
                                    -1002, -1).sendToTarget();
                            autoUpdateInstallResponse("", 0, 2);
                        }
                        return;
                    }
                }
            } else {
                Log.d(TAG, "wgt file doesn't exist at path: " + wgtFilePath);
            }
            // Reached when the file check failed, the source was not 1, 4 or 6, or a value other
            // than the device ID was null.
            if (!isValidWgtFile) {
                if (from == 1 && mInstallHandler != null) {
                    Log.d(TAG, "Wgt only install failed due to unknown reasons");
                    sendResultToSamsungApps(mInstallHandler, consumerAppPackageName, null, null, -1000, 1981);
                }
            }
        } else {
            Log.d(TAG, "wgtOnly file path is null from samsung app store.");
        }
    }

    /**
     * Builds placeholder install identifiers from the current time in milliseconds. Index 0 is the
     * package name, 1 the appId, 2 the version "0.0.0" and 3 the requestId. For example, time
     * 1700000000000 gives "tizenapp_1700000000000" and "requestId_1700000000000". Two calls in the
     * same millisecond produce the same IDs.
     */
    private String[] createRequestIdInfo() {
        Log.d(TAG, "createRequestIdInfo");
        long time = System.currentTimeMillis();
        String currentTime = String.valueOf(time);
        String tmp[] = new String[4];
        tmp[0] = "tizenapp_" + currentTime;
        tmp[1] = "http://yourdomain/" + tmp[0];
        tmp[2] = "0.0.0";
        tmp[3] = "requestId_" + currentTime;
        return tmp;
    }
    /**
     * Reads the master-app details from the installed phone package's metadata and then records a
     * dummy install entry. Any value that cannot be found stays "empty".
     */
    private void saveAppMetaData(final String deviceID, String installedhPackageName
            , String appFilePath, String consumerAppPackageName, String absolutePathOfWGTSignatureFile, int from
            , String requestId, String backupfilepath) {

        com.samsung.android.hostmanager.utils.Log.d(TAG, TAG + ": saveAppMetadata(" + deviceID + ", " + installedhPackageName + ", " + appFilePath + ", " + consumerAppPackageName + ", " + absolutePathOfWGTSignatureFile + ", " + from + ", " + requestId + ")");
        ApplicationInfo tmp = null;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        try {
            if (mContext != null) {
                // 128 is PackageManager.GET_META_DATA; without it metaData would be null and all
                // master-app fields would stay "empty".
                tmp = mContext.getPackageManager().getApplicationInfo(installedhPackageName, 128);
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String master_app_name = "empty";
        String master_app_packagename = "empty";
        String master_app_deeplink = "empty";
        Bundle metaData = null;

        if (tmp != null) {metaData = tmp.metaData; };
        // The package name is taken only when master_app_name exists, so it can be null in
        // metadata that has a name but no package.
        if (metaData != null && metaData.getString("master_app_name") != null) {
            Log.d(TAG, "installed watch app has master app.");
            master_app_name = metaData.getString("master_app_name");
            master_app_packagename = metaData.getString("master_app_packagename");
            Log.d(TAG, "masterAppName = " + master_app_name + ", masterAppPackageName =" + master_app_packagename);
        }
        // Deeplink lookup order depends on region. China models try the third-party URL and then
        // the store link. Other models try the store link, then the Play Store link, then the
        // third-party URL.
        if (CommonUtils.isChinaModel()) {
            if (metaData != null && metaData.getString("master_app_3rd_url_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_3rd_url_deeplink");
            } else if (metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_samsungapps_deeplink");
            }
        } else {
            if (metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_samsungapps_deeplink");
            } else if (metaData != null && metaData.getString("master_app_playstore_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_playstore_deeplink");
            } else if (metaData != null && metaData.getString("master_app_3rd_url_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_3rd_url_deeplink");
            }
        }
        saveDummyInstallPreferences(requestId, installedhPackageName, appFilePath, consumerAppPackageName,
                master_app_name, master_app_packagename, master_app_deeplink, absolutePathOfWGTSignatureFile, from, backupfilepath);
    }

    /**
     * The first save for a consumer package stores its base version and marks it new. Later saves
     * keep the original appId and record the version as an update instead.
     */
    @Override
    public void saveWGTOnlyInstallPreferences(String consumerPackageName, String appId, String appVersion,
                                              String appVersionName, String installedAppName, int packageType) {
        Log.d(TAG, "saveWGTOnlyInstallPreferences(" + consumerPackageName + ", " + appId + ", " + appVersion + ", " + appVersionName + ", " + installedAppName + ")");
        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences(" + consumerPackageName + ", " + appId + ", " + appVersion + ", " + appVersionName + ")");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // The model name is read before the context fallback below, so when mContext is still null
        // here the file name is built from whatever this lookup returns for a null context.
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String origin = "empty";
        Log.d(TAG, "saveWGTOnlyInstallPreferences:: deviceID : " + deviceID + "  / modelname : " + modelName + "origin" + origin);
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            final SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            // A value stored under this key with another type makes getString throw; origin then
            // stays "empty" and the entry is rewritten as new.
            try {
                origin = prefs.getString(consumerPackageName + "_appId", "empty");
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor ed = prefs.edit();
            // "empty" is both the default and the sentinel. A stored appId that is literally
            // "empty" is treated as if no entry existed.
            if (origin.equals("empty")) {
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty start " + consumerPackageName);
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty start " + consumerPackageName);
                ed.putString(consumerPackageName + "_appId", appId);
                ed.putBoolean(consumerPackageName + "_isNew", true);
                ed.putString(consumerPackageName + "_appVersion", appVersion);
                ed.putString(consumerPackageName + "_appVersionName", appVersionName);
                ed.putString(consumerPackageName + "_installedAppName", installedAppName);
                ed.putInt(consumerPackageName + "_preload", 0);
                ed.putInt(consumerPackageName + "_packageType", packageType);
                ed.apply();
                // apply() updates the in-memory preferences at once, so these reads already see
                // the values just written even though the disk write is asynchronous.
                String Pname = prefs.getString(consumerPackageName + "_appId", "empty");
                Boolean PisNew = prefs.getBoolean(consumerPackageName + "_isNew", true);
                String Pappversion = prefs.getString(consumerPackageName + "_appVersion", "empty");
                String Pappversioname = prefs.getString(consumerPackageName + "_appVersionName", "empty");
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin set : appID: " + Pname + "/ isNew: " + PisNew + " / appversion: " + Pappversion + " / appversioname: " + Pappversioname);
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty : Packagename : " + consumerPackageName);
            } else {
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is not empty start");
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is not empty start");
                ed.putBoolean(consumerPackageName + "_isNew", false);
                ed.putString(consumerPackageName + "_appUpdateVersion", appVersion);
                ed.putString(consumerPackageName + "_appUpdateVersionName", appVersionName);
                // -1 means no preload value was stored. The previous value is kept under
                // _previous_preload before it is overwritten.
                int Ppreload = prefs.getInt(consumerPackageName + "_preload", -1);
                ed.putInt(consumerPackageName + "_previous_preload", Ppreload);
                // An existing preload of 1, 3 or 5, or no value at all, becomes 2. Any other
                // value, including the 0 written on first save, becomes 4.
                if (Ppreload != 1 && Ppreload != 3 && Ppreload != 5 && Ppreload != -1) {
                    ed.putInt(consumerPackageName + "_preload", 4);
                } else {
                    Log.d(TAG, "Consumer app may be already present in B side.");
                    ed.putInt(consumerPackageName + "_preload", 2);
                }
                ed.putInt(consumerPackageName + "_packageType", packageType);
                ed.apply();
                Log.d(TAG, "saveWGTOnlyInstallPreferences :: wgtOnly app " + consumerPackageName + " was already entered into pref: installed_wgt_only_app");
            }
        } else {
            Log.d(TAG, "saveWGTOnlyInstallPreferences :: HMApplication context is null.");
            com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences :: HMApplication context is null.");
        }
    }
    /**
     * Records one pending install under requestId in "dummy_apk_installed", with a lookup in both
     * directions between requestId and package name plus per-request details. isNew is false when
     * the package already appears in any of the five installed-app stores.
     */
    private void saveDummyInstallPreferences(String requestId, String installedhPackageName
            , String appFilePath, String consumerAppPackageName, String masterAppName, String masterAppPackageName
            , String masterAppDeeplink, String absolutePathOfWGTSignatureFile, int from, String backupfilepath) {
        Log.d(TAG, "saveDummyInstallPreferences()");
        boolean isNew = true;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences prefs_installed_clock_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
            SharedPreferences prefs_installed_wapp_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_wapp_app", Context.MODE_PRIVATE);
            SharedPreferences prefs_installed_font_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
            SharedPreferences prefs_installed_tts_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
            SharedPreferences prefs_installed_ime_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);
            if (!prefs_installed_clock_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefs_installed_wapp_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefs_installed_font_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefs_installed_tts_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefs_installed_ime_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            }
            Log.d(TAG, "Check pref installed_xxxx_app, (isNew: " + isNew + ")");
            final SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
            // The returned set is copied into a new one before adding. SharedPreferences does not
            // guarantee that changes made to the set it returns are stored.
            Set<String> Set_origin = prefs.getStringSet("requestId", new HashSet<String>());
            Set<String> Set_update = new HashSet<String>();
            for (String name : Set_origin) {
                Log.d(TAG, "name: " + name + " in [set_origin] updating to [set_update]");
                Set_update.add(name);
            }
            int cnt = Set_update.size();
            Log.d(TAG, "PACKAGE_ADDED, dummy count = " + cnt);
            SharedPreferences.Editor ed = prefs.edit();
            // Adding a requestId that is already present leaves the set unchanged, but its
            // per-request keys are overwritten.
            Set_update.add(requestId);
            ed.putStringSet("requestId", Set_update);
            ed.putString(requestId , installedhPackageName);
            ed.putString(installedhPackageName, requestId);
            ed.putInt(requestId + "_from", from);
            ed.putString(requestId + "_filepath", appFilePath);
            ed.putBoolean(requestId + "_isNew", isNew);
            ed.putString(requestId + "_master_app_name", masterAppName);
            ed.putString(requestId + "_master_app_packagename", masterAppPackageName);
            ed.putString(requestId + "_master_app_deeplink", masterAppDeeplink);
            Log.d(TAG, "handleWappsInstallResultResponse(), Dummy insatlledhPackageName = " + installedhPackageName);
            if (absolutePathOfWGTSignatureFile != null) {
                ed.putString(requestId + "_signature_filepath", absolutePathOfWGTSignatureFile);
            }
            // With no backup path, the install file path is stored as the backup, so
            // _backup_filepath is always set.
            if (backupfilepath != null) {
                ed.putString(requestId + "_backup_filepath", backupfilepath);
            } else {
                ed.putString(requestId + "_backup_filepath", appFilePath);
            }
            ed.apply();
            Log.d(TAG, "Dummy Pref Value = " + installedhPackageName);
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
    }
    /**
     * Returns true when the phone package's root assets contain a file whose extension matches the
     * watch platform: apk for Android, wgt for Tizen or for an unknown platform.
     */
    private boolean isGearAppExisted(String deviceID, String installedhPackageName) {
        Log.d(TAG, "isGearApp Existed= " + installedhPackageName);
        String[] files = null;
        AssetManager assetManager = null;
        Resources mApkResources = null;
        String checkPlatform = null, applicationExtension = "wgt";

        // A blank ID or the all-zero address is replaced with the current connection's address.
        if (deviceID == null || deviceID.trim().isEmpty() ||
                deviceID.equals("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        try {
            if (mContext != null) {
                mApkResources = mContext.getPackageManager().getResourcesForApplication(installedhPackageName);
                if (mApkResources != null) {
                     assetManager = mApkResources.getAssets();
                }
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }

        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (assetManager != null) {
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            DeviceInfo deviceInfo = null;
            IStatusManager mStatusManager = null;
            try {
                mStatusManager = ManagerUtils.getStatusManager(deviceID);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }
            // Without a status manager the extension stays at its "wgt" default. A platform that
            // is neither android nor tizen also keeps the previous value, "wgt".
            if (mStatusManager != null) {
                deviceInfo = mStatusManager.getWearableStatus();
                if (deviceInfo != null) {
                    checkPlatform = deviceInfo.getDevicePlatform();
                }
                Log.d(TAG, "Connected platform: " + checkPlatform);
                if (checkPlatform != null) {
                    if (checkPlatform.equalsIgnoreCase("android")) {
                        Log.d(TAG, "Check for apk file.");
                        applicationExtension = "apk";
                    } else if (checkPlatform.equalsIgnoreCase("tizen")) {
                        Log.d(TAG, "Check for wgt file.");
                        applicationExtension = "wgt";
                    }
                } else {
                    Log.d(TAG, "Check for wgt file (unknown platform).");
                    applicationExtension = "wgt";
                }
            }
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String extension = getFileExtension(files[i]);
                    if (extension != null && extension.equalsIgnoreCase(applicationExtension)) {
                        Log.d(TAG, "consumer app available.");
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
