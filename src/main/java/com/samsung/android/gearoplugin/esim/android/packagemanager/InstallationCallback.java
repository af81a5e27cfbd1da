package com.samsung.android.gearoplugin.esim.android.packagemanager;

/** Gets the system installer's result (the activity result code) for a package being installed. */
public interface InstallationCallback {
    void onInstallationResult(int resultCode);
}
