// The answer to a Wi-Fi Direct connection request to the watch (IUHostManagerInterface.connectWifiDirect).
package com.samsung.android.hostmanager.aidl;

interface ConnectListener {
    void onSuccess();
    void onFailure(int errorCode);
}
