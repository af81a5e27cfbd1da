/*
 * Stand-in for the host app's plug-in library: the maker's hidden Bluetooth adapter calls,
 * answered as a device without the maker's platform (the call is not available).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import android.bluetooth.BluetoothAdapter;

public class BluetoothAdapterFactory {
    private static final BluetoothAdapterFactory sInstance = new BluetoothAdapterFactory();

    public static BluetoothAdapterFactory get() {
        return sInstance;
    }

    public boolean setConnectionScanParameter(BluetoothAdapter adapter, int scanInterval, int scanWindow) throws NoSuchMethodException {
        throw new NoSuchMethodException("setConnectionScanParameter");
    }

    /** The maker's immediate Bluetooth shutdown: not available on this device. */
    public void shutdown(BluetoothAdapter adapter) throws NoSuchMethodException {
        throw new NoSuchMethodException("shutdown");
    }
}
