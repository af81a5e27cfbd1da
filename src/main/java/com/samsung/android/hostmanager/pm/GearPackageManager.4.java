package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Class to wrap the PackageManager related interfaces for each plugin
 */
public class GearPackageManager extends PackageManager {


    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    private Context mContext;
    private AppInstaller mAppInstaller;
    private Handler mInstallHandler;
    /**
     * Overwritten on every uninstallApp call and read later in that same call, so it reflects the
     * most recent request only.
     */
    boolean mIsFromAppStore = false;



    @Override
    public void clearCompanionApkFile(Context context){
        Log.d(TAG, "clearCompanionApkFile");
        String fullPath = getDownloadPath(context);
        File filePath = new File(fullPath);

        // Only direct children are deleted, so the folder delete below fails if it holds a
        // subfolder; the result is just logged.
        if (filePath.exists()) {
            File[] fList = filePath.listFiles();
            if(fList != null) {
                for (File f : fList) {
                    f.delete();
                }
            }

            if(filePath.delete()) {
                Log.e(TAG, "clearCompanionApkFile() : delete downloaded file");
            } else {
                Log.e(TAG, "clearCompanionApkFile() : Unable to delete previously downloaded file");
            }
        }
        //cleanup sharedprefs
        SharedPreferences perfs =FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("tempFileForGearCompanionApp", 0);
        perfs.edit().clear().apply();

    }
    /**
     * Returns true only when an uninstall request was handed to AppInstaller. Every early exit
     * reports through mInstallHandler, and only when that handler is set.
     */
    @Override
    public boolean uninstallApp(String deviceID, String hPackageName, int from, boolean is_fromAppStore) {
        Log.d(TAG,"uninstallApp("+ hPackageName+","+from+")");
        String bPackageName = "empty";
        boolean result = false;
        mIsFromAppStore = is_fromAppStore;
        boolean isPackagePresent = false;
        String deviceId=WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        Log.d(TAG, "uninstallApp() isFromAppStore"+mIsFromAppStore );

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        // Uninstall goes ahead only when the connect type for the Gear device is 2. Any other type
        // fails at once and, if a handler is set, notifies the store with arg1 -1006.
        if(2 != SAPHolder.getCMConnectType(deviceId)) {
            if (mInstallHandler != null) {
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = bnr_installed_wgt_only_app.getString(bPackageName + "_appId", "empty");
                sendResultToSamsungApps(mInstallHandler, null, appId, null, 0, 2500);
                mInstallHandler.obtainMessage(2502, -1006, -1).sendToTarget();
            }
            result = false;
            return result;
        }

        // The clock setup list is fetched only for store requests, used for the idle-clock check,
        // and reset to null right after, so it is never kept between calls.
        if(is_fromAppStore) {
            isPackagePresent = checkInstalledAppPref(hPackageName);
            Log.d(TAG,"uninstallApp packagenmae is present is presentor not in installed Pref: "+isPackagePresent);
            getClocksSetupList(deviceId);

            // An installed clock that is also the idle clock is refused with arg1 -600, but only
            // when a handler can carry the refusal.
            if(checkClockPackageExistInSetup(deviceId, hPackageName) && isIdleClock(deviceId, hPackageName)) {
                Log.d(TAG, "should be not uninstalled idle clock. send error message.");
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = bnr_installed_wgt_only_app.getString(bPackageName + "_appId", "empty");
                if(mInstallHandler != null) {
                    sendResultToSamsungApps(mInstallHandler, null, appId, null, 0, 2500);
                    mInstallHandler.obtainMessage(2502, -600, -1).sendToTarget();
                    result = false;
                    return result;
                }
            }

            this.setClocksSetupListToNull(deviceId);

        }

        boolean isWgtonly = isWgtOnlyApp(hPackageName);

        //From Samsung App store , checking wgt only app or wgt in Apk

        if(isWgtonly) {
            bPackageName = hPackageName;

            if (is_fromAppStore) {

                Log.d(TAG, "Uninstall from Samsung App Store");

                String clockBPackageName, wappBPackageName, fontBPackageName, ttsBPackageName, IMEBPackageName;
                SharedPreferences bnr_installed_clock_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_wapp_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_font_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_tts_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_ime_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);


                clockBPackageName = bnr_installed_clock_app.getString(hPackageName, "empty");
                wappBPackageName = bnr_installed_wapp_app.getString(hPackageName, "empty");
                fontBPackageName = bnr_installed_font_app.getString(hPackageName, "empty");
                ttsBPackageName = bnr_installed_tts_app.getString(hPackageName, "empty");
                IMEBPackageName = bnr_installed_ime_app.getString(hPackageName, "empty");

                // A preload flag of 1 marks the app as preloaded and sets origin 8. Any category
                // match below overrides it.
                int preloadPackageName = bnr_installed_wgt_only_app.getInt(hPackageName + "_preload", -1);

                if (preloadPackageName == 1 ) {
                    from = 8;
                    Log.d(TAG, "get in to uninstall app-> previous app " + from);
                }

                // These checks run in sequence and each overwrites from, so the last match wins.
                // An app found in both the clock and IME prefs ends with from = 6. Keep the order
                // if precedence matters.
                if (clockBPackageName != "empty")
                    from = 2;
                if (wappBPackageName != "empty")
                    from = 3;
                if (fontBPackageName != "empty")
                    from = 4;
                if (ttsBPackageName != "empty")
                    from = 5;
                if (IMEBPackageName != "empty")
                    from = 6;

            }
        }
        // For a store request on an APK-backed app, the category prefs map the host package to the
        // package that is actually removed. As above, the last matching category decides both from
        // and bPackageName.
        if(!isWgtonly) {
            if (!is_fromAppStore) {
                bPackageName = hPackageName;
                Log.d(TAG, "Uninstall from AppSettings bPackageName:" + bPackageName);
            } else {
                Log.d(TAG, "Uninstall from Samsung App Store");

                String clockBPackageName, wappBPackageName, fontBPackageName, ttsBPackageName, IMEBPackageName;
                SharedPreferences bnr_installed_clock_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_wapp_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_font_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_tts_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_ime_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);


                clockBPackageName = bnr_installed_clock_app.getString(hPackageName, "empty");
                wappBPackageName = bnr_installed_wapp_app.getString(hPackageName, "empty");
                fontBPackageName = bnr_installed_font_app.getString(hPackageName, "empty");
                ttsBPackageName = bnr_installed_tts_app.getString(hPackageName, "empty");
                IMEBPackageName = bnr_installed_ime_app.getString(hPackageName, "empty");

                if (clockBPackageName != "empty") {
                    from = 2;
                    bPackageName = clockBPackageName;
                }
                if (wappBPackageName != "empty") {
                    from = 3;
                    bPackageName = wappBPackageName;
                }
                if (fontBPackageName != "empty") {
                    from = 4;
                    bPackageName = fontBPackageName;
                }
                if (ttsBPackageName != "empty") {
                    from = 5;
                    bPackageName = ttsBPackageName;
                }
                if (IMEBPackageName != "empty") {
                    from = 6;
                    bPackageName = IMEBPackageName;
                }

                // To check the error case where wgtInAPK still present even after prefs clear
                if (bPackageName.equals("empty") && !isPackagePresent) {
                    if (CommonUtils.isWgtInApkApp(mContext, hPackageName)) {
                        Log.d(TAG, "This is wgt in APK app but preference is crashed. " + hPackageName);
                        removeProviderApp(hPackageName);
                    } else {
                        bPackageName = hPackageName;
                    }
                }
            }
        }

        // Both result codes, 2500 then 2501, are sent up front, before the request reaches
        // AppInstaller. For wgt-only apps the package is bPackageName; for APK-backed apps it is
        // the host package name.
        if(mIsFromAppStore && isWgtonly) {
            if(mInstallHandler != null) {
                Log.d(TAG, "package is present in installed pref case and WgtOnly case");
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = bnr_installed_wgt_only_app.getString(bPackageName + "_appId", "empty");
                sendResultToSamsungApps(mInstallHandler, null, appId, null, 0, 2500);
                sendResultToSamsungApps(mInstallHandler, bPackageName, appId, null, 0, 2501);
            }
        }

        if(mIsFromAppStore && !isWgtonly) {
            if(mInstallHandler != null) {
                Log.d(TAG, "package is present in installed pref case and WgtinAPK case");
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = bnr_installed_wgt_only_app.getString(bPackageName + "_appId", "empty");
                sendResultToSamsungApps(mInstallHandler, hPackageName, appId, null, 0, 2500);
                sendResultToSamsungApps(mInstallHandler, hPackageName, appId, null, 0, 2501);
            }
        }


        // A null, blank or all-zero device id is replaced with the currently connected MAC
        // address.
        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }
        com.samsung.android.hostmanager.utils.Log.d(TAG, "deviceID = " + deviceID);

        // Only store requests stop here on a missing connection, with arg1 -1002. Other origins
        // still pass deviceID to AppInstaller even if it is null.
        if(mIsFromAppStore && (deviceID == null || deviceID.contains("00:00:00:00:00:00"))) {
            Log.d(TAG,"No SAP connection while installing wgtInAPK from Samsung App store.");
            if(mInstallHandler != null) {
                mInstallHandler.obtainMessage(2502, -1002, -1).sendToTarget();
            } else {
                Log.d(TAG,"Install handler null, can't notify SAP disconnected to Samsung app store.");
            }
        } else {
            if (mAppInstaller == null) {
                mAppInstaller = AppInstaller.getInstance();
            }

            if (mAppInstaller != null) {
                mAppInstaller.uninstallAppRequest(deviceID, bPackageName, from, is_fromAppStore);
                result = true;
            } else {
                Log.d(TAG,"AppInstaller instance is null.");
            }
        }

        return result;
    }

    /**
     * Returns null if the path is null, the file is missing, no context is available, or the
     * archive cannot be parsed as a package.
     */
    private String getAndroidPackageName(String consumerFilePath) {
        Log.d(TAG, TAG + ": getAndroidPackageName(" + consumerFilePath + ")");
        String pName = null;

        if (consumerFilePath != null) {
            File consumerFile = new File(consumerFilePath);
            if (consumerFile.exists()) {
                if (mContext == null) {
                    mContext = HMApplication.getAppContext();
                }
                if (mContext != null) {
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(consumerFile.getAbsolutePath(), 0);
                    if (packageInfo != null) {
                        pName = packageInfo.packageName;
                    }
                } else {
                    Log.d(TAG, "HMApplication context is null.");
                }
            }
        }
        return pName;
    }

    /**
     * Extracts the consumer app from the provider, records its metadata, then installs it or
     * defers the install until the next connection. Any failure to find a consumer package removes
     * the provider app again.
     */
    private void installWearableConsumerApp(String deviceID, String installedHPackageName, int from, String absolutePathOfWGTSignatureFile, String backupPath, String gearFileName) {

        Log.d(TAG, "installWearableConsumerApp()");
        String consumerAppPath = null;

        consumerAppPath = saveConsumerApp(deviceID, installedHPackageName, gearFileName);

        // With no consumer extracted the provider is uninstalled. The store hears about it (code
        // 1981, -1000) only when from is 1.
        if (consumerAppPath == null) {
            removeProviderApp(installedHPackageName);
            if(mInstallHandler != null && from ==1) {
                Log.d(TAG,"Install failed, unable to extract consumer.");
                sendResultToSamsungApps(mInstallHandler, installedHPackageName, null, null, -1000, 1981);
            }
            return;
        } else {
            String consumerAppPackageName = null;
            String requestId = null;
            String ext = getFileExtension(consumerAppPath);

            if(ext != null) {
                if(ext.equalsIgnoreCase("apk")) {
                    Log.d(TAG,"Extracting package name from apk file");
                    consumerAppPackageName = getAndroidPackageName(consumerAppPath);
                    Log.d(TAG, "Android consumer app package name: " + consumerAppPackageName);
                } else if(ext.equalsIgnoreCase("wgt") || ext.equalsIgnoreCase("tpk")) {
                    Log.d(TAG,"Extracting package name from Tizen app");
                    try {
                        // From createRequestIdInfo, index 0 is the consumer package and index 3 is
                        // the request id. Indexes 1 and 2 are unused here.
                        String tizenConsumerAppInfo[] = createRequestIdInfo();
                        if(tizenConsumerAppInfo != null) {
                            consumerAppPackageName = tizenConsumerAppInfo[0];
                            requestId = tizenConsumerAppInfo[3];
                            Log.d(TAG,"consumerAppPackageName = " + consumerAppPackageName +
                                    ", requestId = " + requestId);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    //If validationWgt file is string then it should be installation from wgtinApk
                    if (absolutePathOfWGTSignatureFile != null) {
                        Log.d(TAG, "wgtInApk Installation case.");
                        consumerAppPath = saveCompressedConsumerApp(consumerAppPath, absolutePathOfWGTSignatureFile, from);
                        if(from == 1 && mInstallHandler != null) {
                            sendResultToSamsungApps(mInstallHandler, installedHPackageName, null, consumerAppPath, 0, 1988);
                        }
                    } else {
                        Log.d(TAG,"Other than wgtInApk Installation case.");
                    }
                }
            } else {
                Log.d(TAG,"Consumer file extension is null.");
            }

            if(consumerAppPackageName != null && consumerAppPath != null) {
                // Metadata is saved before any connection check, so a deferred install can be
                // resumed later.
                saveAppMetaData(deviceID, installedHPackageName, consumerAppPath, consumerAppPackageName, absolutePathOfWGTSignatureFile, from, requestId, backupPath);
                // The UPS and SCS notices only inform the handler; the install attempt below still
                // runs.
                if( CommonUtils.isUltraPowerSavingMode() ) {
                    // connected gear is UPS mode
                    if(mInstallHandler != null) {
                        mInstallHandler.obtainMessage(1983, -401, -1).sendToTarget();
                    } else {
                        Log.d(TAG,"Install handler null, gear is in UPS MODE.");
                    }
                } else if( (16 == SAPHolder.getCMConnectType(deviceID)) ){
                    // connected gear is SCS mode
                    if(mInstallHandler != null) {
                        mInstallHandler.obtainMessage(1983, -402, -1).sendToTarget();
                    } else {
                        Log.d(TAG,"Install handler null, gear is in SCS connected.");
                    }
                }

                String connectedDeviceMac=getConnectedMACAddress();
                // The feature check applies only when a MAC is known. A null MAC falls through to
                // the no-connection branch.
                if(connectedDeviceMac != null && !StatusUtils.isSupportFeatureWearable(connectedDeviceMac, "support.packagemanager")) {
                    Log.d(TAG, "Package management is not supported for this device!");
                } else {
                    if (connectedDeviceMac != null && !connectedDeviceMac.contains("00:00:00:00:00:00")) {
                        // Origin 5 is passed on as 2. Every other origin is passed through
                        // unchanged.
                        installAppInternal(requestId, connectedDeviceMac, consumerAppPath, consumerAppPackageName, from == 5 ? 2 : from);
                    } else {
                        if(from == 1) {
                            // No need to save meta data here. It is anyway saved at before.
                            Log.d(TAG,"No SAP connection while installing wgtInAPK from Samsung App store.");
                            if (mInstallHandler != null) {
                                mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
                            } else {
                                Log.d(TAG, "Install handler null, can't notify SAP disconnected to Samsung app store.");
                            }
                        }

                        // Origin 5 gets no connection-lost broadcast. All other origins get it
                        // whenever a context exists.
                        if (mContext != null && from != 5) {
                            Log.d(TAG, "Notify user about connection lost; app will be installed on next connection.");
                            String noti = mContext.getString(R.string.install_fail_dueto_connection_lost);
                            Log.d(TAG, "Show Notification: " + noti);
                            Bundle bun = new Bundle();
                            bun.putString("notiMessage", noti);
                            Intent popupIntent = new Intent(
                                    "com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_CONNECTION_LOST");
                            popupIntent.putExtras(bun);
                            BroadcastHelper.sendBroadcast(mContext, popupIntent);
                        } else if(mContext == null) {
                            Log.d(TAG, "context is null; can't send broadcast.");
                        }
                    }
                }
            } else {
                Log.d(TAG, "consumerAppPackageName or, consumerAppPath is null.");
                removeProviderApp(installedHPackageName);
                // The store gets two failure codes, 1982 then 1981, and only when from is 1.
                if(mInstallHandler != null && from == 1) {
                    Log.d(TAG, "Notifying app store for wgtInAPK install fail.");
                    sendResultToSamsungApps(mInstallHandler, installedHPackageName, null, null, -1000, 1982);
                    sendResultToSamsungApps(mInstallHandler, installedHPackageName, null, null, -1000, 1981);
                }
            }
        }
    }

    @Override
    public int executeApp(String PackageName) {
        Log.d(TAG, "execApp(), PackageName:  " + PackageName);

        String deviceId = getConnectedMACAddress();
        return executeAppInternal(PackageName, deviceId);
    }


    @Override
    public void installWGT(String wgtFilePath, int from) {
        installWGT(null, wgtFilePath, from);
    }

    /**
     * Only store installs (from == 1) with a resolvable package, app id and version are installed.
     * Every other combination reaches the failure report below.
     */
    @Override
    public void installWGT(Uri wgtFileUri, int from) {
        Log.d(TAG,"installWGT(), wgtFilePath: "+ wgtFileUri);
        String consumerPackageName = null;
        String appId = null;
        String appVersionName = null;
        String requestId = null;

        if(wgtFileUri != null) {
            if(mInstallHandler != null && from == 1) {
                // The state-object message (1986) is sent before validation, so the store tracks
                // this install even if it fails later.
                sendResultToSamsungApps(mInstallHandler, null, null, wgtFileUri.getPath(), 0, 1986);
            } else {
                Log.d(TAG,"MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
            }
            boolean isValidWgt = false;
            ParcelFileDescriptor pFD = null;
            try {
                // The descriptor only proves the URI can be opened. Package, id and version come
                // from createRequestIdInfo, not from this file.
                pFD = FileEncryptionUtils.getEncryptionContext(mContext).getContentResolver().openFileDescriptor(wgtFileUri, "r");
                FileDescriptor fd = pFD.getFileDescriptor();

                if (fd != null && fd.valid()) {
                    Log.d(TAG,"uri is valid : "+ wgtFileUri.getPath());
                    try {
                        String [] infoList = createRequestIdInfo();
                        if(infoList != null) {
                            consumerPackageName = infoList[0];
                            appId = infoList[1];
                            appVersionName = infoList[2];
                            requestId = infoList[3];
                            Log.d(TAG,
                                    "handleWappsInstallResultResponse() : "
                                            + "consumerPackageName = " + consumerPackageName + ", appId = " + appId
                                            + ", appVersion = " + appVersionName + ", requestId = " + requestId);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    if(appId == null && consumerPackageName != null ) {
                        Log.d(TAG,"appId not present in config.xml, so creating custom appId.");
                        appId = "http://yourdomain/" + consumerPackageName;
                    }

                    String strAppVersion = changeWGTVersionFormat(appVersionName);
                    Log.d(TAG,"appId: "+appId+", formatted appVersion: " + strAppVersion);
                    String deviceID = getConnectedMACAddress();
                    // Only a missing device id returns early, after notifying the store (-1002)
                    // and the auto-update response. A missing id, version or package falls through
                    // and is reported as a failure (1981) below.
                    if ((deviceID == null) || (appId == null) || (strAppVersion == null) || (consumerPackageName == null)) {
                        Log.d(TAG,"WGT only app install failed.");
                        if(deviceID == null) {
                            if (mInstallHandler != null) {
                                Log.d(TAG, "No SAP connection while installing  wgtonly from Samsung App store");
                                mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
                                autoUpdateInstallResponse("",0,2);
                            }
                            return;
                        }
                    } else if(from == 1) {
                        Log.d(TAG, "wgtOnly app installation from SamsungAppStore.");

                        //start copying wgt and writing shared preferences.
                        isValidWgt = true;

                        String savedFilePath = null;
                        String extensionType = "wgt";
                        // Any path not ending in "wgt" (case-insensitive) is saved as a tpk.
                        if (wgtFileUri.getPath().toLowerCase().endsWith(extensionType)) {
                            extensionType = "wgt";
                        } else {
                            extensionType = "tpk";
                        }
                        String fileType = getDeviceType(deviceID);
                        savedFilePath = getSavedTizenFilePath(consumerPackageName, fileType, wgtFileUri, extensionType);
                        Log.d(TAG, "installwgt backupfilepath:" + savedFilePath);
                        // Preferences are written before installAppInternal so the install state
                        // is already recorded when the result comes back.
                        saveDummyInstallPreferences(requestId, appId, savedFilePath, consumerPackageName, "empty", "empty", "empty", null, from, savedFilePath);
                        //Here we are start installing app on Gear after write the data to shared preferences.
                        installAppInternal(requestId, deviceID, savedFilePath, consumerPackageName, from);
                    }

                } else {
                    Log.d(TAG,"uri is invalid : "+ wgtFileUri.getPath());
                }

                // Unknown reason
                if(!isValidWgt && from == 1 && mInstallHandler != null) {
                    Log.d(TAG,"Wgt only install failed due to unknown reasons");
                    sendResultToSamsungApps(mInstallHandler, consumerPackageName, null, null, -1000, 1981);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Always closes the descriptor, including after the early return for a missing
                // device.
                try {
                    if (pFD != null) {
                        pFD.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG,"wgtOnly file path is null from samsung app store.");
        }
    }
}
