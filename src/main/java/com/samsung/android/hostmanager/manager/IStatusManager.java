package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.aidl.DeviceInfo;

/**
 * The state of one connected watch.
 */
public interface IStatusManager {
    DeviceInfo getWearableStatus();
}
