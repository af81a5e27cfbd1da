package com.samsung.android.hostmanager.pm;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    private ArrayList<MyAppsSetup> wappsSetupList = null;
    private ArrayList<ClocksSetup> clocksSetupList = null;

    private Context mContext;

    @Override
    public boolean isEligibleForRestore(String hPackageName, String bPackageName) {
        Log.d(TAG, "isEligibleForRestore(" + hPackageName + ", " + bPackageName + ")");
        boolean result = false;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        // mContext is filled lazily from the application context the first time it is needed.
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences appEntries = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            try {
                if (hPackageName != null) {
                    result = CommonUtils.isInstalledApplication(mContext, hPackageName);
                }
                // The app is eligible straight away when its host package is installed. Otherwise
                // it must have a stored _appId, where the "empty" default marks no entry, and a
                // _preload value of 0, 2, 3, 4, 5 or 6.
                if (!result) {
                    result = !"empty".equals(appEntries.getString(bPackageName + "_appId",
                            "empty"));
                    if (result) {
                        int preload = appEntries.getInt(bPackageName + "_preload", -1);
                        result = preload == 2
                                || preload == 5 || preload == 3
                                || preload == 0 || preload == 4
                                || preload == 6;
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "isEligibleForRestore(), mContext is null.");
        }
        return result;
    }

    @Override
    public int restoreTizenApp(String hPackageName, String bPackageName) {
        Log.d(TAG, "restoreTizenApp(" + hPackageName + ", " + bPackageName + ")");
        // Result codes: 1 means nothing was installed, 2 means an install was started from a
        // backup file, or with no signature when the stored signature path is empty, and 3 means a
        // plain install after the signature backup was missing.
        int result = 1;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String deviceType = null;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            deviceType = getDeviceType(getConnectedMACAddress());
            SharedPreferences appEntries = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            int preload = appEntries.getInt(bPackageName + "_preload", -1);
            // The wgt-only branch accepts preload values 2, 0, 4 and 7, and only when the host
            // package is not installed on the phone. This set differs from the one used in
            // isEligibleForRestore, which also accepts 3, 5 and 6 but not 7. A missing entry reads
            // as -1 and matches neither set.
            if ((preload == 2
                    || preload == 0
                    || preload == 4
                    || preload == 7)
                    && !CommonUtils.isInstalledApplication(mContext, hPackageName)) {
                Log.d(TAG, "wgtOnly app restore request.");

                // First check if wgt file exists.
                String wgtFilePath = getWgtFilePath(bPackageName, deviceType);
                if (wgtFilePath != null) {
                    wgtFilePath = wgtFilePath.trim();
                    File wgtFile = new File(wgtFilePath);
                    if (wgtFile.exists()) {
                        installWGT(wgtFilePath, 4);
                        result = 2;
                    } else {
                        Log.d(TAG, "Invalid backup for wgt file to restore app: " + bPackageName);
                        // A stored wgt path that points at a missing file is cleared, so later
                        // attempts do not retry the stale path. In that case no install is made
                        // and the result stays 1.
                        updateWgtFilePath(bPackageName, deviceType, null);
                    }
                } else {
                    Log.d(TAG, "Unable to get backup for wgt file to restore app: " + bPackageName);
                }
            } else if (CommonUtils.isInstalledApplication(mContext, hPackageName)) {
                Log.d(TAG, "wgtInApk app restore request.");
                // First check if signature file exists.
                String signatureFilePath = getSignatureFilePath(hPackageName, deviceType);
                if (signatureFilePath != null) {
                    signatureFilePath = signatureFilePath.trim();
                    // An empty stored signature path is not treated as missing. The app is
                    // installed without a signature, and the result is 2, not 3.
                    if (signatureFilePath.isEmpty()) {
                        installApp(getConnectedMACAddress(), hPackageName, null, 4);
                        result = 2;
                    } else {
                        File signatureFile = new File(signatureFilePath);
                        if (signatureFile.exists()) {
                            // The signature file is given to the installer through a temporary
                            // path derived from the device type and the stored path, not used in
                            // place.
                            String tempSignedApkPath = getTemporaryPath(deviceType, signatureFilePath, "signature.zip");
                            installAppWithSignature(getConnectedMACAddress(), hPackageName, 4, tempSignedApkPath);
                            result = 2;
                        } else {
                            Log.d(TAG, "Invalid backup for signature file to restore app: " + hPackageName);
                            // The stale signature path is cleared before falling back to an
                            // unsigned install.
                            updateSignatureFilePath(hPackageName, deviceType, null);
                            installApp(getConnectedMACAddress(), hPackageName, null, 4);
                            result = 3;
                        }
                    }
                } else {
                    Log.d(TAG, "Unable to get backup for signature file to restore app: " + hPackageName);
                    installApp(getConnectedMACAddress(), hPackageName, null, 4);
                    result = 3;
                }
            } else {
                Log.d(TAG, "restoreTizenApp(), Invalid restore request.");
            }
        } else {
            Log.d(TAG, "restoreTizenApp(), mContext is null.");
        }
        return result;
    }

    @Override
    public boolean removeWgtOnlyAppData(String bPackageName) {
        Log.d(TAG, "removeWgtOnlyAppData(" + bPackageName + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        boolean result = false;
        // Only wgt-only apps have their per-package entries removed. All keys for the package,
        // including _packageType, are removed in one apply.
        if (isWgtOnlyApp(bPackageName)) {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            if (mContext != null) {
                SharedPreferences appEntries = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = appEntries.edit();
                editor.remove(bPackageName + "_appId");
                editor.remove(bPackageName + "_isNew");
                editor.remove(bPackageName + "_appVersion");
                editor.remove(bPackageName + "_appVersionName");
                editor.remove(bPackageName + "_installedAppName");
                editor.remove(bPackageName + "_preload");
                editor.remove(bPackageName + "_previous_preload");
                editor.remove(bPackageName + "_appUpdateVersion");
                editor.remove(bPackageName + "_appUpdateVersionName");

                editor.remove(bPackageName + "_packageType");
                editor.apply();
                result = true;
            } else {
                Log.d(TAG, "HMApplication context is null");
            }
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file data.");
        }
        return result;
    }

    @Override
    public boolean removeWgtFromTizenData(String bPackageName) {
        Log.d(TAG, "removeWgtFromTizenData(" + bPackageName + ")");
        boolean result = false;
        if (isWgtOnlyApp(bPackageName)) {
            // Clearing means storing a null path for this device type.
            result = updateWgtFilePath(bPackageName, getDeviceType(getConnectedMACAddress()), null);
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file.");
        }
        return result;
    }

    @Override
    public boolean removeSignFromTizenData(String hPackageName) {
        Log.d(TAG, "removeSignFromTizenData(" + hPackageName + ")");
        boolean result = false;
        // The check here is reversed, because signature backups apply only to apps that are not
        // wgt-only.
        if (!isWgtOnlyApp(hPackageName)) {
            result = updateSignatureFilePath(hPackageName, getDeviceType(getConnectedMACAddress()), null);
        } else {
            Log.d(TAG, "Application: " + hPackageName + " is wgtOnly app; no signature file is applicable.");
        }
        return result;
    }

    @Override
    public String getDeviceType(String deviceId) {
        com.samsung.android.hostmanager.utils.Log.d(TAG, "getDeviceType(" + deviceId + ")");
        String deviceType = StatusUtils.getDeviceType(deviceId);
        // A null device type becomes an empty string, so callers can use the result in paths and
        // keys without a null check.
        if (deviceType == null) {
            deviceType = "";
        } else {
            deviceType = deviceType.trim();
        }
        Log.d(TAG, "getDeviceType()-->" + deviceType);
        return deviceType;
    }

    @Override
    public List<String> getInstalledWGTPackageInfo() {
        Log.d(TAG, "Read packages info from setupManager");
        final String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        long timeStart = System.currentTimeMillis();
        List<String> packagesInfo = new ArrayList<String>();
        ArrayList<String> packageNameList = new ArrayList<String>();
        // These calls fill wappsSetupList and clocksSetupList for the device. Both fields are
        // reset to null before returning, so each call works on a fresh read.
        getWappsSetUpList(deviceId);
        getClocksSetupList(deviceId);
        if (this.wappsSetupList != null) {
            int wappsSetupListSize = this.wappsSetupList.size();
            for (int i = 0; i < wappsSetupListSize; i++) {
                MyAppsSetup eachWApp = this.wappsSetupList.get(i);
                if (eachWApp != null) {
                    // A package name is listed only once. Watch apps are processed first, so a
                    // clock with the same package name as an app is skipped.
                    if (packageNameList != null && !packageNameList.contains(eachWApp.getPackageName())) {
                        StringBuilder eachPackagesInfo = new StringBuilder();
                        // Each entry is joined with "||" as package, converted version, raw
                        // version, the removable flag when it is not null, and then the name. The
                        // field count therefore varies when the removable flag is absent.
                        eachPackagesInfo.append(eachWApp.getPackageName()).append("||").append(changeWGTVersionFormat(eachWApp.getVersion())).append("||").append(eachWApp.getVersion());
                        String isRemoveStr = String.valueOf(isRemovable(deviceId, eachWApp.getPackageName()));
                        // String.valueOf on a null value gives the text "null", so that text marks
                        // an unknown removable state and the field is left out.
                        if (isRemoveStr != null && !"null".equals(isRemoveStr)) {
                            eachPackagesInfo.append("||").append(isRemoveStr);
                        }
                        eachPackagesInfo.append("||").append(eachWApp.getName());
                        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "Adding " + eachPackagesInfo.toString() + " to packages info list.");
                        packagesInfo.add(eachPackagesInfo.toString());
                        packageNameList.add(eachWApp.getPackageName());
                    } else {
                        Log.d(TAG, "skip for duplecate : " + eachWApp.getPackageName());
                    }
                }
            }
        }
        if (clocksSetupList != null) {
            int clockSetupListSize = clocksSetupList.size();
            for (int i = 0; i < clockSetupListSize; i++) {
                ClocksSetup eachWApp = clocksSetupList.get(i);
                if (eachWApp != null) {
                    if (packageNameList != null && !packageNameList.contains(eachWApp.getPackageName())) {
                        StringBuilder eachPackagesInfo = new StringBuilder();
                        eachPackagesInfo.append(eachWApp.getPackageName()).append("||").append(changeWGTVersionFormat(eachWApp.getVersion())).append("||").append(eachWApp.getVersion());
                        String isRemoveStr = String.valueOf(isRemovable(deviceId, eachWApp.getPackageName()));
                        if (isRemoveStr != null && !"null".equals(isRemoveStr)) {
                            eachPackagesInfo.append("||").append(isRemoveStr);
                        }
                        eachPackagesInfo.append("||").append(eachWApp.getClockName());
                        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "Adding " + eachPackagesInfo.toString() + " to packages info list.");
                        packagesInfo.add(eachPackagesInfo.toString());
                        packageNameList.add(eachWApp.getPackageName());
                    } else {
                        Log.d(TAG, "skip the app : " + eachWApp.getPackageName());
                    }
                }
            }
        }
        Log.d(TAG, "WGT only package count: " + packagesInfo.size());
        long timeEnd = System.currentTimeMillis();
        // After the list is read, the wgt-only store is rebuilt as a non-reset, so downloaded apps
        // are recorded as new.
        addEntriesInInstalledWgtOnly(false);
        Log.d(TAG, "processing time : " + ((timeEnd - timeStart) / 1000.0));
        // The cached setup lists are dropped so that stale data is not reused on the next call.
        this.wappsSetupList = null;
        this.clocksSetupList = null;
        return packagesInfo;
    }

    @Override
    public void addEntriesInInstalledWgtOnly(boolean isReset) {
        Log.d(TAG, "addEntriesInInstalledWgtOnly(" + isReset + ")");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {

            HashMap<String, WatchAppInfo> installedPackages = getInstalledAppInfo();
            // A null or empty result returns before the store is touched, so existing entries
            // survive a failed or empty query.
            if (installedPackages == null || installedPackages.isEmpty()) {
                Log.d(TAG, "addEntriesInInstalledWgtOnly(), Unable to get installed app info or, empty list.");
                return;
            }
            SharedPreferences appEntries = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appEntries.edit();
            // The whole per-model store is cleared before it is rebuilt, so entries for apps no
            // longer reported as installed disappear. The clear is applied on its own, ahead of
            // the puts below, which go through the same editor and are applied only at the end of
            // the loop.
            editor.clear();
            editor.apply();

            Set<Map.Entry<String, WatchAppInfo>> entries = installedPackages.entrySet();
            for (Map.Entry<String, WatchAppInfo> entry : entries) {
                if (entry != null) {
                    String packageName = entry.getKey();
                    if (!TextUtils.isEmpty(packageName)) {
                        WatchAppInfo watchAppInfo = entry.getValue();
                        Log.d(TAG, watchAppInfo + "");
                        if (watchAppInfo != null) {
                            String versionNm = null;
                            String appName = watchAppInfo.getAppName();
                            String appId = null;

                            // The app id is a fixed prefix followed by the app name with every
                            // space removed, or by the package name when there is no app name. For
                            // example, an app name of "My Watch" gives the suffix "MyWatch".
                            if (appName == null) {
                                appId = "http://yourdomain/" + packageName;
                            } else {
                                appId = "http://yourdomain/" + (appName.replaceAll(" ", ""));
                            }
                            versionNm = watchAppInfo.getVersionName();
                            String version = changeWGTVersionFormat(versionNm);
                            boolean preloadFlag = watchAppInfo.getPreloadStatus();
                            // With isReset set, only preloaded apps get entries, with _preload 1
                            // and _isNew false. Downloaded apps are left out, so after a reset the
                            // store holds nothing for them.
                            if (isReset) {
                                // On reset only preloaded apps are recorded.
                                if (preloadFlag) {
                                    editor.putString(packageName + "_appId", appId);
                                    editor.putBoolean(packageName + "_isNew", false);
                                    editor.putString(packageName + "_appVersionName", versionNm);
                                    editor.putString(packageName + "_appVersion", version);
                                    // Any pending update version is dropped, so a rebuilt entry
                                    // describes only the version that is installed now.
                                    editor.remove(packageName + "_appUpdateVersionName");
                                    editor.remove(packageName + "_appUpdateVersion");
                                    editor.putString(packageName + "_installedAppName", appName);
                                    editor.putInt(packageName + "_preload", 1);
                                } else {
                                    Log.d(TAG, "Skipped downloaded app: " + packageName);
                                }
                            } else {
                                editor.putString(packageName + "_appId", appId);
                                editor.putBoolean(packageName + "_isNew", true);
                                editor.putString(packageName + "_appVersionName", versionNm);
                                editor.putString(packageName + "_appVersion", version);
                                editor.remove(packageName + "_appUpdateVersionName");
                                editor.remove(packageName + "_appUpdateVersion");
                                editor.putString(packageName + "_installedAppName", appName);
                                // The _isNew value written just above is overwritten here by the
                                // preload flag. A downloaded app ends with _isNew true and
                                // _preload 0, and a preloaded one with _isNew false and _preload
                                // 1.
                                if (!preloadFlag) {
                                    editor.putBoolean(packageName + "_isNew", true);
                                    editor.putInt(packageName + "_preload", 0);
                                } else {
                                    editor.putBoolean(packageName + "_isNew", false);
                                    editor.putInt(packageName + "_preload", 1);
                                }
                            }
                        }
                    }
                }
            }
            editor.apply();
            // The update list is deleted only after the rebuilt entries are applied.
            deleteUpdateAppListForSync();
        } else {
            Log.d(TAG, "addEntriesInInstalledWgtOnly(), HMApplication context is null.");
        }
    }
}
