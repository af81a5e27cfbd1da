package com.samsung.android.hostmanager.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.pm.WatchAppInfo;
import com.samsung.android.hostmanager.pm.appinfopromotion.IRecommendationManager;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.service.HMSamsungAppStoreService;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The package manager of one watch (pm.GearPackageManager): installs, updates and removes its apps.
 */
public interface IPackageManager {
    /** The app store asks for installs through the watch's package manager itself. */
    default IPackageManager getInstallRequestManager() {
        return this;
    }

    default void skipCompanionDeepLinkPopup(String packageName, boolean skipDeepLink) {
        skipCompanionDeeplinkPopup(packageName, skipDeepLink);
    }

    IRecommendationManager getRecAppManager();
    boolean installApp(String deviceID, String packageName, String gearFileName, int from);
    boolean installAppWithSignature(String deviceID, String packageName, int requester, String absolutepathOfWGTSignatureFile);
    boolean installAppWithSignature(String deviceID, String packageName, int requester, Uri absolutepathOfWGTSignatureFile);
    boolean installAppWithSignatureFromGearStore(String deviceID, String packageName, String absoluteFilePath, int requester, String absolutepathOfWGTSignatureFile);
    boolean isRemovable(String deviceId, String bPackageName);
    void downloadGStoreCompanionAPK(String device_Id, String download_url, String download_appName, String download_packageName);
    void installCompannionAPK(String filePath,boolean resultValue,String appName, String mPackageName);
    String getDownloadPath(Context context);
    boolean installProviderApk(String apkPath);
    boolean checkUnknownSourceInDevice(Context context);
    void removeApkFile(Context context, String hPackageName);
    void clearCompanionApkFile(Context context);
    boolean uninstallApp(String deviceID, String hPackageName, int from, boolean is_fromAppStore);
    int executeApp(String PackageName);
    void installWGT(String wgtFilePath, int from);
    void installWGT(Uri wgtFileUri, int from);
    void installWGT(String actionId, String wgtFilePath, int from);
    void saveWGTOnlyInstallPreferences(String consumerPackageName, String appId, String appVersion, String appVersionName, String installedAppName, int packageType);
    String saveConsumerApp(String deviceId, String installedHPackageName, String gearFileName);
    String saveCompressedConsumerApp(String consumerAppPath, String pathOfWGTSignatureFile, int from);
    String getWGTOnlyVersion(String consumerPackageName);
    String getWGTOnlyVersionName(String consumerPackageName);
    void setCheckInstallStatusHandler(HMSamsungAppStoreService.HMInstallStateHandler handler);
    void setCheckGearStateHandler(HMSamsungAppStoreService.HMGearStateHandler handler);
    void setListener(HMSetupHandler handler);
    void onWearableAppUninstallResultReceived(String deviceId, String packageName, int installType, int reason);
    void unregisterUnknownSourceReceiver();
    String changeWGTVersionFormat(String wgtVersion);
    boolean isWgtOnlyAppInstalled(String packageName);
    boolean isWgtOnlyApp(String packageName);
    String getTemporaryPath(String destDeviceId, String pkgPath, String label);
    String getBackUpFilePath(String packageName, String recipeName, String tizenFileName);
    String getSignatureFilePath(String packageName, String recipeName);
    String getWgtFilePath(String packageName, String recipeName);
    boolean updateWgtFilePath(String packageName, String recipeName, String wgtPath);
    boolean isEligibleForRestore(String hPackageName, String bPackageName);
    int restoreTizenApp(String hPackageName, String bPackageName);
    boolean removeWgtOnlyAppData(String bPackageName);
    boolean removeWgtFromTizenData(String bPackageName);
    boolean removeSignFromTizenData(String hPackageName);
    String getDeviceType(String deviceId);
    List<String> getInstalledWGTPackageInfo();
    void addEntriesInInstalledWgtOnly(boolean isReset);
    void updateEntriesInInstalledWgtOnly();
    HashMap<String, WatchAppInfo> getInstalledAppInfo();
    HashMap<String, WatchAppInfo> getInstalledAppInfo(int type);
    boolean handleIfUninstallFromGearManager(String pkg);
    void restorePMBackup();
    void deletePMBackup(String pmpath);
    void removeTTSAppEntry(List<TTSAppsInfo> ttsList);
    List<String> getAllInstalledGearPackages();
    boolean IsFromAppStore();
    void setFromAppStore(boolean val);
    void sendCompanionAppInfoToWearable(CompanionApplication appInfo);
    void handleCompanionAppInfoResult(String result);
    void handleCompanionAppConnectionReset(boolean isConnected);
    void sendPermissionForJSONRequest(String deviceID, String permissionString, String CID, boolean answer);
    void startAppsForYou(boolean userInitiated);
    boolean isappInstalled(String appName);
    ArrayList<AppInfoPromotion> getParseInfo(String source);
    ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String source);
    void startWatchFacesForYou(boolean userInitiated);
    void unregisterNetworkReceiver();
    void setAppnameForWebstore(String appname);
    void clearWebStoreInstalledAppNames();
    DeviceInfo getWearableStatus(String deviceId);
    void doVersionSync(CompanionApplication companionApp);
    void getClocksSetupList(String deviceId);
    boolean checkClockPackageExistInSetup(String deviceId, String packageName);
    void setClocksSetupListToNull(String deviceId);
    void getWappsSetUpList(String deviceId);
    void setWappsSetUpListToNull(String deviceId);
    boolean checkWappPackageExistInSetup(String deviceId, String packageName);
    String checkWappVersionExistInSetup(String deviceId, String packageName);
    void installRetailMode(String fileName, String requestedGear);
    void setInstalling(boolean installing);
    void setRetailModeNotification(boolean type);
    void doVersionSync(ArrayList<CompanionApplication> appList);
    int checkGMState();
    void addApplicationsToInstallQueue(IWearableAppsCollection appsCollection);
    void autoUpdateInstallResponse(String bPackageNamem, int appState, int result);
    byte[] getImageByteArray(String deviceID, String imageFileName);
    String getAppIcon(String bPackageName, String deviceID);
    void sendDisconnectedResToAppStore(String talFilePath, int fromWhere);
    String getAppNameFromPcakgeName(String packageName);
    void skipCompanionDeeplinkPopup(String packageName, boolean skipDeepLink);
    void sendResultToSamsungApps(Handler handler, String hPackageName, String appId, String talFilePath, int error, int what);
    void sendGearTransInfo(IWearableApplication app);
    void checkGearStorageState();
    void sendResultForStorage(int returnCode, String remainStorage);
}
