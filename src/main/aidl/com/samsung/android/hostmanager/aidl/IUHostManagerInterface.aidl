// The host manager's settings interface, bound by action
// com.samsung.android.hostmanager.service.IUHostManager (members that P4's providers call).
package com.samsung.android.hostmanager.aidl;

interface IUHostManagerInterface {
    List<String> getDevicesToSend(String packageName);
}
