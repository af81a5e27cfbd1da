package com.samsung.android.hostmanager.connectionmanager.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

/**
 * Turns a watch's Bluetooth address into the device and the item bundle the connection manager's
 * commands and events carry (BUNDLE_STRING_ADDRESS), and back.
 */
public class DeviceConverter {
    public static final String BUNDLE_STRING_ADDRESS = "BUNDLE_STRING_ADDRESS";

    public static BluetoothDevice getBluetoothDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public static Bundle convertToItemBundle(String address) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_STRING_ADDRESS, address);
        return bundle;
    }

    public static Bundle convertToItemBundle(BluetoothDevice device) {
        return convertToItemBundle(device == null ? null : device.getAddress());
    }

    public static BluetoothDevice convertToBluetoothDevice(Bundle itemBundle) {
        return itemBundle == null ? null : getBluetoothDevice(itemBundle.getString(BUNDLE_STRING_ADDRESS));
    }
}
