package com.samsung.android.hostmanager.pm.autoupdate;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.pm.log.Log;

/**
 * Keeps the auto-update of watch apps in step with the user's settings.
 */
public class AutoUpdateControllerFactory {
    private static final String TAG = "PM::AutoUpdateController";
    private static final AutoUpdateControllerFactory sInstance = new AutoUpdateControllerFactory();

    public static AutoUpdateControllerFactory getInstance() {
        return sInstance;
    }

    public void notifyAutoUpdateSettingChanged() {
        android.content.SharedPreferences prefs = HMApplication.getAppContext()
                .getSharedPreferences(AutoUpdateSettings.PREF_NAME, 0);
        Log.d(TAG, "notifyAutoUpdateSettingChanged() connection "
                + prefs.getInt(AutoUpdateSettings.KEY_CONNECTION, 1) + ", notification "
                + prefs.getInt(AutoUpdateSettings.KEY_NOTIFICATION, 0));
    }
}
