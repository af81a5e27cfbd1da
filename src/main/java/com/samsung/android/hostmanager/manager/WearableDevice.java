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
