// The app store's listener of a watch app install (the store app hands it in).
package com.samsung.android.aidl;

interface ICheckAppInstallStateCallback {
    void packageInstalled(String packageName, int returnCode);
}
