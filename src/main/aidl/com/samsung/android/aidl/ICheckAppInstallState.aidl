// What the maker's app store asks of this app (service.HMSamsungAppStoreService): install,
// remove and start watch apps.
package com.samsung.android.aidl;

import android.net.Uri;
import com.samsung.android.aidl.ICancelInstallCallback;
import com.samsung.android.aidl.ICheckAppInstallStateCallback;
import com.samsung.android.aidl.ICheckAppUnInstallStateCallback;

interface ICheckAppInstallState {
    void prepareInstall(String packageName);
    void skipCompanionDeeplinkPopup(String packageName, boolean isProvider);
    String checkInstalledWGTVersion(String packageName);
    List<String> getInstalledWGTPackageInfo();
    String checkInstalledWGTVersionName(String packageName);
    void checkGearState(String packageName, String notUsed, ICheckAppInstallStateCallback callback);
    void installViaPackageName(String packageName, ICheckAppInstallStateCallback iObserver);
    void installWGT(String packageName, ICheckAppInstallStateCallback iObserver);
    void installWGTOverN(in Uri apkFilePath, ICheckAppInstallStateCallback iObserver);
    int getInstallingState(String packageName);
    int getInstalledResult(String packageName);
    void installWGTinAPKOverN(String hPackageName, in Uri apkFilePath, ICheckAppInstallStateCallback iObserver);
    void installWGTinAPK(String hPackageName, String filePath, ICheckAppInstallStateCallback iObserver);
    void installWGTinAPKFromGearStore(String hPackageName, String filePath, String gearPath, ICheckAppInstallStateCallback iObserver);
    int checkGMState();
    void cancelInstall(String packageName, ICancelInstallCallback callback);
    int isAppRemovable(String packageName, String version);
    void removeApp(String packageName, String version, ICheckAppUnInstallStateCallback iObserver);
    boolean isAppExecutable(String packageName, boolean isProvider);
    int executeApp(String packageName, boolean isProvider);
    byte[] getImageByteArray(String packageName);
    String getWearableInfo(int infoType);
}
