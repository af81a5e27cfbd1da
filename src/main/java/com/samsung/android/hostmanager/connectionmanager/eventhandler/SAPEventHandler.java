package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.DataExchangeController;
import com.samsung.android.hostmanager.connectionmanager.Event;
import com.samsung.android.hostmanager.connectionmanager.WearableState;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

/**
 * Hears the accessory link (SPP) to a watch come up or go down: the state lands in WearableState
 * and a row of the basic connection database, and a watch that came up gets its data exchanger and a search for its peer agent, which leads to
 * the service connection and the feature exchange.
 */
public class SAPEventHandler implements SamAccessoryManager.AccessoryEventListener {
    private static final String TAG = "SAPEventHandler";
    private final ConnectionManager mConnectionManager;

    public SAPEventHandler(ConnectionManager manager) {
        mConnectionManager = manager;
    }

    @Override
    public void onAccessoryConnected(SamDevice device) {
        String address = device.getAddress();
        DLog.k_service(TAG, "SAP connected : " + address);
        BluetoothDevice bt = DeviceConverter.getBluetoothDevice(address);
        WearableState.getInstance(ConnectionManager.getContext()).setConnectedState(bt, Event.ServiceType.SPP,
                Event.ServiceState.CONNECTED);
        mConnectionManager.recordConnectionEvent(address, "SUCCESS", Event.ServiceState.CONNECTED.name());
        DataExchangeController controller = mConnectionManager.getDataExchangeController();
        controller.setAddress(address);
        controller.doFindPeer(address);
    }

    @Override
    public void onAccessoryDisconnected(SamDevice device, int reason) {
        String address = device.getAddress();
        DLog.k_service(TAG, "SAP disconnected : " + address + " reason " + reason);
        BluetoothDevice bt = DeviceConverter.getBluetoothDevice(address);
        WearableState.getInstance(ConnectionManager.getContext()).setConnectedState(bt, Event.ServiceType.SPP,
                Event.ServiceState.DISCONNECTED);
        mConnectionManager.recordConnectionEvent(address, "REASON_" + reason, Event.ServiceState.DISCONNECTED.name());
    }
}
