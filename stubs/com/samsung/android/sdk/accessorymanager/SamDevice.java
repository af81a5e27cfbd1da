// Stand-in for an accessory (watch) known to the accessory manager; the device is not here.
package com.samsung.android.sdk.accessorymanager;

public class SamDevice {
    private final String mAddress;
    private final int mTransportType;

    SamDevice(String address, int transportType) {
        mAddress = address;
        mTransportType = transportType;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getTransportType() {
        return mTransportType;
    }
}
