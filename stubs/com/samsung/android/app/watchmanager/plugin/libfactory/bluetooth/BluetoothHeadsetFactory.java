/*
 * Stand-in for the host app's plug-in library: the headset profile's hidden calls (priority,
 * connect, disconnect, in-band ring), answered as a device without the maker's platform: none of
 * them is available, so a priority is undefined (-1) and each request fails.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

public class BluetoothHeadsetFactory {
    private static final BluetoothHeadsetFactory sInstance = new BluetoothHeadsetFactory();

    public static BluetoothHeadsetFactory get() {
        return sInstance;
    }

    public int getPriority(BluetoothHeadset headset, BluetoothDevice device) {
        return -1;
    }

    public boolean setPriority(BluetoothHeadset headset, BluetoothDevice device, int priority) {
        return false;
    }

    public boolean connect(BluetoothHeadset headset, BluetoothDevice device) {
        return false;
    }

    public boolean disconnect(BluetoothHeadset headset, BluetoothDevice device) {
        return false;
    }

    public boolean setHeadsetSetting(BluetoothHeadset headset, BluetoothDevice device, int setting) {
        return false;
    }
}
