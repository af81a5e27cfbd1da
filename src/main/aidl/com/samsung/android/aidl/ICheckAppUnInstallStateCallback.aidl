// The app store's listener of a watch app removal (the store app hands it in).
package com.samsung.android.aidl;

interface ICheckAppUnInstallStateCallback {
    void packageUnInstalled(String packageName, int returnCode);
}
