package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

/**
 * The LE side of the connection manager's events: the GATT connection's callback and the scan's.
 */
public class BLEEventHandler {
    private static final String TAG = "BLEEventHandler";
    private final GearScanCallback mScanCallback = new GearScanCallback();
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            DLog.d_service(TAG, "GATT " + gatt.getDevice() + " status " + status + " state " + newState);
        }
    };

    public BluetoothGattCallback getGattCallback() {
        return mGattCallback;
    }

    public GearScanCallback getScanCallback() {
        return mScanCallback;
    }
}
