package com.samsung.android.hostmanager.pm;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.OnstatusReturned;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    private String mDeviceId = null;
    private Context mContext;

    private ArrayList<MyAppsSetup> wappsSetupList = null;
    private Handler mInstallHandler;
    private NotificationManager mNotifyManager;

    /*
     * @param deviceID - The ID of the connected device.
     * @param packageName - The package name of the app to be installed.
     * @param requester - The requester type.
     * @param absolutepathOfWGTSignatureFile - The absolute path of the signature file.
     * This method is to install the wgt of an installed watch app in a wearable device.
     * @return true if the installation was started, false otherwise.
     */
    @Override
    public boolean installAppWithSignature(String deviceID, String packageName, int requester, String absolutepathOfWGTSignatureFile) {
        Log.d(TAG, "installAppWithSignature(), packageName: " + packageName);
        boolean status = false;
        PackageInfo classicAppInfo = null;
        String dId = deviceID;
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (dId == null || dId.trim().isEmpty() || dId.contains("00:00:00:00:00:00")) {
            dId = getConnectedMACAddress();
        }
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences wgtInApkGearStoreSignatureFilePreferences =
                    FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName
                            + "_bnr_gearstore_wgtinapk_signature_path", 0);
            boolean isFirstWgtInApkAutoInstall = wgtInApkGearStoreSignatureFilePreferences.getBoolean(
                    packageName, false);
            if (!isFirstWgtInApkAutoInstall && mInstallHandler != null && requester == 1) {
                sendResultToSamsungApps(mInstallHandler, packageName, null, null, 0, 1986);
            }
            removeWgtInApkGearStoreEntry(packageName);
            com.samsung.android.hostmanager.utils.Log.d(TAG, "installAppWithSignature(), deviceID = " + dId);

            boolean isWgtInClassicAPk = false;
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            try {
                if (mContext != null) {
                    String[] REQUESTED_PERMISSION = null;
                    classicAppInfo = mContext.getPackageManager().getPackageInfo(packageName,
                            android.content.pm.PackageManager.GET_PERMISSIONS);
                    if (classicAppInfo != null) {
                        REQUESTED_PERMISSION = classicAppInfo.requestedPermissions;
                        if (REQUESTED_PERMISSION != null) {
                            for (String permission : REQUESTED_PERMISSION) {
                                if (permission.equals("com.samsung.wmanager.APP")) {
                                    isWgtInClassicAPk = true;
                                    Log.d(TAG, "Installed app is a watch app.");
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "HMApplication context is null.");
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (isWgtInClassicAPk) {
                if ((requester == 1) || (requester == 6)) {
                    Log.d(TAG, "Install request from Samsung App store, no need for unknown source check");
                    String deviceType = getDeviceType(dId);
                    String absolutepathOfSignature = getSavedTizenFilePath(packageName, deviceType, absolutepathOfWGTSignatureFile,
                            "signature");
                    updateSignatureFilePath(packageName, deviceType, absolutepathOfSignature);
                    installWearableConsumerApp(dId, packageName, requester, absolutepathOfWGTSignatureFile,
                            absolutepathOfSignature, null);
                    status = true;
                } else if (requester == 4) {
                    Log.d(TAG, "Install request from Restore, no need for unknown source check");
                    installWearableConsumerApp(dId, packageName, requester, absolutepathOfWGTSignatureFile,
                            absolutepathOfWGTSignatureFile, null);
                    status = true;
                } else {
                    Log.d(TAG, "Install request from unknown source, Unauthorised installation.");
                    /* Do not show unknown source popup, just return status as false. */
                }
            } else {
                Log.d(TAG, "Installed app is not a wearable supported app.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return status;
    }

    /*
     * @param deviceID - The ID of the connected device.
     * @param packageName - The package name of the app to be installed.
     * @param requester - The requester type.
     * @param absolutepathOfWGTSignatureFile - The uri of the signature file.
     * This method is to install the wgt of an installed watch app in a wearable device.
     * @return true if the installation was started, false otherwise.
     */
    @Override
    public boolean installAppWithSignature(String deviceID, String packageName, int requester, Uri absolutepathOfWGTSignatureFile) {
        Log.d(TAG, "installAppWithSignature(), packageName: " + packageName);
        boolean status = false;
        PackageInfo classicAppInfo = null;
        String dId = deviceID;
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (dId == null || dId.trim().isEmpty() || dId.contains("00:00:00:00:00:00")) {
            dId = getConnectedMACAddress();
        }
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences wgtInApkGearStoreSignatureFilePreferences =
                    FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName
                            + "_bnr_gearstore_wgtinapk_signature_path", 0);

            boolean isFirstWgtInApkAutoInstall = wgtInApkGearStoreSignatureFilePreferences.getBoolean(
                    packageName, false);

            if (!isFirstWgtInApkAutoInstall && mInstallHandler != null && requester == 1) {
                sendResultToSamsungApps(mInstallHandler, packageName, null, null, 0, 1986);
            }
            removeWgtInApkGearStoreEntry(packageName);
            com.samsung.android.hostmanager.utils.Log.d(TAG, "installAppWithSignature(), deviceID = " + dId);

            boolean isWgtInClassicAPk = false;
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            try {
                if (mContext != null) {
                    String[] REQUESTED_PERMISSION = null;
                    classicAppInfo = mContext.getPackageManager().getPackageInfo(packageName,
                            android.content.pm.PackageManager.GET_PERMISSIONS);
                    if (classicAppInfo != null) {
                        REQUESTED_PERMISSION = classicAppInfo.requestedPermissions;
                        if (REQUESTED_PERMISSION != null) {
                            for (String permission : REQUESTED_PERMISSION) {
                                if (permission.equals("com.samsung.wmanager.APP")) {
                                    isWgtInClassicAPk = true;
                                    Log.d(TAG, "Installed app is a watch app.");
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "HMApplication context is null.");
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (isWgtInClassicAPk) {
                if ((requester == 1)) {
                    Log.d(TAG, "Install request from Samsung App store, no need for unknown source check");
                    String deviceType = getDeviceType(dId);
                    String absolutepathOfSignature = getSavedTizenFilePath(packageName, deviceType, absolutepathOfWGTSignatureFile,
                            "signature");
                    updateSignatureFilePath(packageName, deviceType, absolutepathOfSignature);
                    installWearableConsumerApp(dId, packageName, requester, absolutepathOfSignature,
                            absolutepathOfSignature, null);
                    status = true;
                } else {
                    Log.d(TAG, "Install request from unknown source, Unauthorised installation.");
                    /* Do not show unknown source popup, just return status as false. */
                }
            } else {
                Log.d(TAG, "Installed app is not a wearable supported app.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return status;
    }

    /*
     * @param deviceID - The ID of the connected device.
     * @param packageName - The package name of the app to be installed.
     * @param absoluteFilePath - The path of the APK file.
     * @param requester - The requester type.
     * @param absolutepathOfWGTSignatureFile - The absolute path of the signature
     * file.
     * This method saves the signature path and starts installing the APK that holds the wgt.
     * @return true if the APK installation was started, false otherwise.
     */
    @Override
    public boolean installAppWithSignatureFromGearStore(String deviceID, String packageName, String absoluteFilePath,
            int requester, String absolutepathOfWGTSignatureFile) {
        Log.d(TAG, "installAppWithSignatureFromGearStore(), packageName: " + packageName);
        boolean isNewThreadCreated = false;
        String dId = deviceID;
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (dId == null || dId.trim().isEmpty() || dId.contains("00:00:00:00:00:00")) {
            dId = getConnectedMACAddress();
            com.samsung.android.hostmanager.utils.Log.v(TAG, "Device id: " + dId);
        }

        if (mInstallHandler != null && requester == 1) {
            Log.d(TAG, "Create install state object for wgt in apk app from gear store, "
                            + "packageName: " + packageName);
            sendResultToSamsungApps(mInstallHandler, packageName, null, null, 0, 1986);
        }

        if (absolutepathOfWGTSignatureFile != null && !absolutepathOfWGTSignatureFile.isEmpty()) {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            if (mContext != null) {
                SharedPreferences wgtInApkGearStoreSignatureFilePreferences =
                        FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName
                                + "_bnr_gearstore_wgtinapk_signature_path", 0);
                SharedPreferences.Editor editor = wgtInApkGearStoreSignatureFilePreferences.edit();
                editor.putBoolean(packageName, true);
                editor.putString(packageName + "_signPath",
                        absolutepathOfWGTSignatureFile);
                editor.apply();
                isNewThreadCreated = installProviderApk(absoluteFilePath);
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        }

        if (!isNewThreadCreated) {
            if (mInstallHandler != null && requester == 1) {
                Log.d(TAG, "wgtInApk from gear store, install failed due to unknown reasons");
                sendResultToSamsungApps(mInstallHandler, packageName, null, null,
                        -1000, 1981);
            }
            removeWgtInApkGearStoreEntry(packageName);
        }
        return isNewThreadCreated;
    }

    private void removeWgtInApkGearStoreEntry(String packageName) {
        Log.d(TAG, "removeWgtInApkGearStoreEntry(" + packageName + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (packageName != null) {
                SharedPreferences wgtInApkGearStoreSignatureFilePreferences =
                        FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName
                                + "_bnr_gearstore_wgtinapk_signature_path", 0);
                SharedPreferences.Editor editor = wgtInApkGearStoreSignatureFilePreferences.edit();
                editor.remove(packageName);
                editor.remove(packageName + "_signPath");
                editor.apply();
            } else {
                Log.d(TAG, "packageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
    }
    private String checkAppType(String bPackageName) {
        String appType = "NONE";
        String dId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                dId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences preloadedClockAppPreferences = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_clock_app", 0);
        SharedPreferences preloadedWappPreferences = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_wapp_app", 0);
        SharedPreferences preloadedFONTAppPreferences = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_font_app", 0);
        SharedPreferences preloadedTTSAppPreferences = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_tts_app", 0);
        SharedPreferences preloadedIMEAppPreferences =FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_ime_app", 0);
        if (!preloadedClockAppPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "clock.");
            appType = "WATCH_CLOCK";
        } else if (!preloadedWappPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "wapp.");
            appType = "WATCH_APP";
        } else if (!preloadedFONTAppPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "font.");
            appType = "FONT";
        } else if (!preloadedTTSAppPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "tts.");
            appType = "TTS";
        } else if (!preloadedIMEAppPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "ime.");
            appType = "IME";
        }
        return appType;
    }

    @Override
    public boolean isRemovable(String deviceId, String bPackageName) {
        boolean result = true;
        Log.d(TAG, "isRemovable() deviceId:" + deviceId + "packageName:" + bPackageName);

        boolean isWappApp = checkWappPackageExistInSetup(deviceId, bPackageName);
        boolean isClockApp = false;
        if (!isWappApp) {
            isClockApp = checkClockPackageExistInSetup(deviceId,bPackageName);
            Log.d(TAG, "isClockApp :" + isClockApp);
        }
        if (isClockApp) {
            result = getClockIsRemovableInSetup(deviceId,bPackageName);
        } else {
            boolean removed = isWgtOnlyApp(bPackageName);
            if (!removed) {
               // Check if wgt-in-apk app is present in wearable but mapping does not exists in preference due to shared preference crash.
               Log.d(TAG, "isRemovable bPackageName:" + bPackageName);
                if ((getbPackageName(bPackageName) == null || "empty".equals(getbPackageName(bPackageName)))
                         && CommonUtils.isWgtInApkApp(mContext, bPackageName)) {
                     Log.d(TAG, "This is wgt in APK app but preference is crashed. " + bPackageName);
                     // Now assume that this is wgt-in-APK apps.
                     return result;
                }
            }

            if (isWappApp) {
                if (wappsSetupList != null) {
                    int wappsSetupListSize = wappsSetupList.size();
                    Log.d(TAG, "isRemovable() wappsSetupListSize:" + wappsSetupListSize);
                    for (int i = 0; i < wappsSetupListSize; i++) {
                        MyAppsSetup wAppSetup = wappsSetupList.get(i);
                        if (wAppSetup.getPackageName().equals(bPackageName)) {
                            Log.d(TAG, "isRemovable(), getIsRemovable:" + wAppSetup.isRemovable());
                            return wAppSetup.isRemovable();
                        }
                    }
                }
            } else {
                if (bPackageName == null
                        || (!isClockApp && StatusUtils.isPreloadedPackageWearable(deviceId, bPackageName))) {
                    result = false;
                }
            }

        }
        return result;
    }

    /*
     * @param device_Id - The ID of the connected device.
     * @param download_url - The download APK url.
     * @param download_appName - The new APK name.
     * @param download_packageName - The new APK package name.
     * This method is to start Downloading Gear Store Companion application.
     */
    @Override
    public void downloadGStoreCompanionAPK(String device_Id, String download_url, String download_appName,
            String download_packageName) {
        Log.d(TAG, "downloadGStoreCompanionAPK :URL  : " + download_url);
        String size = download_url.substring(download_url.indexOf("bsize"));
        size = size.substring(0, size.indexOf("&"));
        size = size.substring(size.indexOf('=') + 1);
        Log.d(TAG, "downloadGStoreCompanionAPK :sizeOfApp  : " + size);

        mNotifyManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Log.d(TAG, "downloadGStoreCompanionAPK : Start Download logic");
            DownloadCompanionAppTask downloadCompanionAppTask = new DownloadCompanionAppTask(
                    mContext, download_url, Integer.parseInt(size), download_appName, download_packageName);
            if (downloadCompanionAppTask != null
                    && !downloadCompanionAppTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                downloadCompanionAppTask.execute(new Boolean[0]);

            }
        } catch (Exception e) {
            Log.d(TAG, "downloadGStoreCompanionAPK : abnormal Exception : " + e);
        }
    }

    @Override
    public void installCompannionAPK(final String filePath,boolean resultValue,final String appName, final String mPackageName) {

        final File file = new File(filePath);
        final PackageInstallerInterface mController;
        try {
            mController = PackageInstallerFactory.get(mContext);

            if (resultValue) {
                try {

                        Log.d(TAG, "installCompannionAPK : start install...");

                        if (CommonUtils.isSamsungDevice()) {
                            if (CommonUtils.changeFilePermission(filePath, 0775) == 0) {
                                Log.d(TAG, "installCompannionAPK : isSamsungDevice, so Call installPackage");

                                Thread mThread = new Thread("THR:GearPM") {
                                    public void run() {

                                        mController.SetOnStatusReturned(new OnstatusReturned() {

                                            @Override
                                            public void packageInstalled(String packagename, int ReturnCode) {
                                                Log.d(TAG, "installCompannionAPK : packageInstalled - "
                                                        + ReturnCode);

                                                if (mPackageName.equals(packagename) && ReturnCode == 1) {
                                                    setNotificationForApkInstallResult(appName, true);
                                                } else {
                                                    setNotificationForApkInstallResult(appName, false);
                                                }
                                                 if (file.exists()) {
                                                    file.delete();
                                                 }

                                            }

                                            @Override
                                            public void packageUninstalled(String packageName, int returnCode) {
                                                if (returnCode == 1) {
                                                    Log.d(TAG, "Companion apk uninstalled.");
                                                }
                                                else {
                                                    Log.d(TAG, "Companion apk uninstalled failed.");
                                                }

                                            }
                                        });
                                        try {
                                            mController.installPackage(filePath,
                                                    HMApplication.getAppContext().getPackageName(),mPackageName);
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        } catch (InvocationTargetException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                };
                                mThread.start();
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d(TAG, "installCompannionAPK :  Permission denied ");
                                setNotificationForApkInstallResult(appName, false);
                            }
                        } else {
                            Log.d(TAG,
                                    "installCompannionAPK : isnonSamsungDevice, so Start installProviderApk");
                            if (checkUnknownSourceInDevice(mContext)
                                    && CommonUtils.changeMode(filePath, getDownloadPath(mContext))){

                                installProviderApk(filePath);
                                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), mDeviceId, "tempFileForGearCompanionApp", mPackageName,
                                        appName);
                            } else {
                                Log.d(TAG,
                                        "installCompannionAPK : unknown source is disabled. shown alarm pop up.");
                                shownUnknownSourcePopupForApk(filePath, mPackageName, appName);
                                return;
                            }

                        }
                        Log.d(TAG, "installCompannionAPK : end install...resultValue is "
                                + resultValue);


                } catch (Exception e) {
                    Log.d(TAG, "installCompannionAPK :  install exception " + e);
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "installCompannionAPK :  download failed ");
                setNotificationForApkInstallResult(appName, resultValue);
             }

        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
    }
}
