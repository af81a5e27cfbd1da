/*
 * Gives the connection manager an HFP handler that does nothing: initialize, terminate and
 * updateConnectedState have empty bodies, and every request, event and status query returns true
 * without looking at its arguments.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

public class HFPHandler extends ProfileHandler {
    public HFPHandler(ConnectionManager connectionManager) {
        super(connectionManager, Event.ServiceType.HFP);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void terminate() {
    }

    public void updateConnectedState(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public boolean onConnectRequested(BluetoothDevice bluetoothDevice, Bundle features) {
        return true;
    }

    @Override
    public boolean onCancelRequested(BluetoothDevice bluetoothDevice, Bundle features) {
        return true;
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice bluetoothDevice, Bundle features) {
        return true;
    }

    @Override
    public boolean onConnectionEventReceived(BluetoothDevice bluetoothDevice, Bundle features) {
        return true;
    }

    /**
     * The base version reports any device, even null, as connected, so callers get true unless a
     * subclass overrides this.
     */
    public boolean isHfpConnected(BluetoothDevice bluetoothDevice) {
        return true;
    }

    /**
     * The base version reports true without checking any Bluetooth state.
     */
    public boolean isConnectedHeadsetDevice() {
        return true;
    }
}
