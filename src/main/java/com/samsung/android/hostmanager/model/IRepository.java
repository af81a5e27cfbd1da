package com.samsung.android.hostmanager.model;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;

/**
 * The watch's app list as the backup keeps it, per watch.
 */
public class IRepository {
    /** A removed app leaves the backup's app list. */
    public void removeBackupAppListData(String packageName, String deviceId) {
        FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences(deviceId + "_backup_app_list", 0).edit().remove(packageName).apply();
    }
}
