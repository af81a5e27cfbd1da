package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.Event;
import com.samsung.android.hostmanager.connectionmanager.WearableState;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

/**
 * Handles the phone's Bluetooth intents on the connection manager's looper: when a watch's link
 * drops (ACL disconnected) its services are disconnected in WearableState.
 */
public class IntentEventHandler extends Handler {
    private static final String TAG = "IntentEventHandler";

    public IntentEventHandler() {
        super(ConnectionManager.getCMMainLooper());
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        return filter;
    }

    public IntentFilter getDiscoveryIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return filter;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        if (intent == null) {
            return;
        }
        DLog.d_service(TAG, "handleMessage " + intent.getAction());
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                WearableState.getInstance(ConnectionManager.getContext()).setConnectedState(device,
                        Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
            }
        }
    }
}
