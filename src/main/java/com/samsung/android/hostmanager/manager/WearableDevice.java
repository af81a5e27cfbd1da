package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.service.IUHostManager;

/**
 * One connected watch and its managers (WearableDeviceFactory.getDeviceManager).
 */
public class WearableDevice {
    private final String mDeviceId;

    WearableDevice(String deviceId) {
        mDeviceId = deviceId;
    }

    /** After a restore: the watch's notification lists and settings from the backup, read by a new manager. */
    public void restoreNotificationManager() {
        com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil.restoreBackup(
                com.samsung.android.hostmanager.HMApplication.getAppContext(), mDeviceId);
        ManagerUtils.destroyNotificationManager(mDeviceId);
        ManagerUtils.createNotificationManager(mDeviceId, WearableDeviceFactory.getInstance().getDeviceType(mDeviceId));
    }

    /** The watch's state as the host manager stores it for each connected watch. */
    public IStatusManager getStatusManager() {
        return new IStatusManager() {
            @Override
            public DeviceInfo getWearableStatus() {
                return IUHostManager.getInstance().getWearableStatus(mDeviceId);
            }
        };
    }
}
