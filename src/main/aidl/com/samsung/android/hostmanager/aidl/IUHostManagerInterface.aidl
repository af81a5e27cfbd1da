// The host manager's device services, bound with the action com.samsung.android.hostmanager.service.IUHostManager.
package com.samsung.android.hostmanager.aidl;

import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.DeviceInfo;

interface IUHostManagerInterface {
    List<DeviceInfo> getAllWearableStatus();
    List<String> getDevicesToSend(String packageName);
    boolean getShowWhileUsingPhoneSetting(String deviceId);
    String getPreferenceWithFilename(String deviceId, String fileName, String key);
    boolean connectWifiDirect(String deviceId, ConnectListener listener);
    boolean disconnectWifiDirect(String deviceId);
    DeviceInfo getWearableStatus(String deviceId);
}
