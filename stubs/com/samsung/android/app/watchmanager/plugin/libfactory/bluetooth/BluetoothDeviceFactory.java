/*
 * Stand-in for the host app's plug-in library: the maker's hidden Bluetooth device calls,
 * answered as a device without the maker's platform (the call is not available).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceFactory {
    private static final BluetoothDeviceFactory sInstance = new BluetoothDeviceFactory();

    public static BluetoothDeviceFactory get() {
        return sInstance;
    }

    public boolean setDeviceTypeAndDmtSupport(BluetoothDevice device, int type, boolean dmtSupport) throws NoSuchMethodException {
        throw new NoSuchMethodException("setDeviceTypeAndDmtSupport");
    }
}
