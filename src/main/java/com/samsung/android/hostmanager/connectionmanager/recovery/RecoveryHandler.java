package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.WearableState;

/**
 * Base of the handlers of the recovery command (23): what they share is the adapter, the
 * connection manager, the watches' state and each watch's auto-connect set.
 */
public abstract class RecoveryHandler {
    protected BluetoothAdapter mBluetoothAdapter = null;
    protected ConnectionManager mConnectionManager = null;
    protected Context mContext = null;
    protected WearableState mWearableState = WearableState.getInstance(ConnectionManager.getContext());

    public abstract void sendCommandMessage(BluetoothDevice device, Bundle bundle);

    public abstract void close();

    protected AutoConnectSet getDeviceSet(String macAddr) {
        return mWearableState.getACDeviceSet(macAddr);
    }
}
