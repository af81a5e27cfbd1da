// A client's listener of the host manager's cloud backup (SCloudBNRManager): the backups found, the restore's progress.
package com.samsung.android.hostmanager.aidl;

import com.samsung.android.hostmanager.aidl.CloudBackupInfo;

interface IHostManagerListener {
    void onCloudBNRInfo(in List<CloudBackupInfo> backupData, in CloudBackupInfo latest);
    void onRestoreProgressUpdate(String deviceId, int progress, int type, int arg1, int arg2);
}
