/*
 * Stand-in for the host app's plug-in library: Bluetooth service UUIDs, handed on to the Android
 * API (ParcelUuid).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import android.os.ParcelUuid;

public class BluetoothUuidFactory {
    private static final ParcelUuid HANDSFREE = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");
    private static final BluetoothUuidFactory sInstance = new BluetoothUuidFactory();

    public static BluetoothUuidFactory get() {
        return sInstance;
    }

    public ParcelUuid getHandFree() {
        return HANDSFREE;
    }

    public boolean isUuidPresent(ParcelUuid[] uuids, ParcelUuid uuid) {
        if (uuids == null) {
            return false;
        }
        for (ParcelUuid each : uuids) {
            if (each.equals(uuid)) {
                return true;
            }
        }
        return false;
    }
}
