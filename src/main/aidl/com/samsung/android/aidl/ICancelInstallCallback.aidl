// The app store's listener of a cancelled install (the store app hands it in).
package com.samsung.android.aidl;

interface ICancelInstallCallback {
    void cancelInstallResult(String packageName, int result);
}
