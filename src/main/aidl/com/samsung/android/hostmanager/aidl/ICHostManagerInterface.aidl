// The host manager's connection queries, bound with the action com.samsung.android.hostmanager.service.ICHostManager.
package com.samsung.android.hostmanager.aidl;

import com.samsung.android.hostmanager.aidl.DeviceInfo;

interface ICHostManagerInterface {
    List<String> getConnectedWearableDeviceID();
    int getConnectedType(String deviceId);
    boolean isUltraPowerSavingMode(String deviceId);
    String getPreferenceWithFilename(String deviceId, String fileName, String key);
    void setPreferenceWithFilename(String deviceId, String fileName, String key, String value);
    DeviceInfo getHostStatus();
    boolean getShowWhileWearingGear(String deviceId);
}
