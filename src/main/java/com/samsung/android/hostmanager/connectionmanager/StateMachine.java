package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

/**
 * Says whether a command fits the watch's state on a service: connect (21, 25) while it is not
 * connected or connecting, disconnect (22, 32) while it is connected or connecting, cancel (36)
 * while it is connecting. SCS and Wi-Fi P2P (supplement) requests are judged on those services.
 */
public class StateMachine {
    private static final String TAG = "StateMachine";
    private final ConnectionManager mConnectionManager;
    private final Event.ServiceType mType;

    public StateMachine(ConnectionManager connectionManager, Event.ServiceType type) {
        mConnectionManager = connectionManager;
        mType = type;
    }

    public boolean checkIsAvailableCommand(BluetoothDevice device, int cmd, boolean isSCS, boolean isSupplement) {
        Event.ServiceType type = isSCS ? Event.ServiceType.SCS : (isSupplement ? Event.ServiceType.WIFIP2P : mType);
        Event.ServiceState state = WearableState.getInstance(ConnectionManager.getContext()).getServiceState(device, type);
        boolean available;
        switch (cmd) {
            case 21:
            case 25:
                available = state != Event.ServiceState.CONNECTED && state != Event.ServiceState.CONNECTING;
                break;
            case 22:
            case 32:
                available = state == Event.ServiceState.CONNECTED || state == Event.ServiceState.CONNECTING;
                break;
            case 36:
                available = state == Event.ServiceState.CONNECTING;
                break;
            default:
                available = false;
        }
        DLog.d_service(TAG, "checkIsAvailableCommand " + type + " " + state + " cmd " + cmd + " : " + available);
        return available;
    }
}
