// The host manager's connection interface, bound by action
// com.samsung.android.hostmanager.service.ICHostManager (members that P4's providers call).
package com.samsung.android.hostmanager.aidl;

interface ICHostManagerInterface {
    List<String> getConnectedWearableDeviceID();
    int getConnectedType(String deviceID);
}
