// The device ID service of another app (com.samsung.android.deviceidservice): the calls
// WXDeviceIdsManager makes.
package com.samsung.android.deviceidservice;

interface IDeviceIdService {
    String getOAID();
    String getVAID(String packageName);
    String getAAID(String packageName);
}
