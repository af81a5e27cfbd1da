package com.samsung.android.hostmanager.connectionmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to the phone's Wi-Fi P2P state and tells the registered callbacks: 576 when P2P is
 * enabled, 577 when it is disabled.
 */
public class WifiP2pEventHandler {
    private static final String TAG = "WifiP2pEventHandler";
    public static final int EVENT_WIFIP2P_ENABLED = 576;
    public static final int EVENT_WIFIP2P_DISABLED = 577;

    private final ConnectionManager mConnectionManager;
    private final Map<String, ControlCallback> mCallbacks = new HashMap<String, ControlCallback>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED);
            int event = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED ? EVENT_WIFIP2P_ENABLED : EVENT_WIFIP2P_DISABLED;
            DLog.d_service(TAG, "Wi-Fi P2P state " + state);
            for (ControlCallback callback : mCallbacks.values()) {
                callback.onReceivedEvent(event, intent.getExtras(), intent);
            }
        }
    };

    public WifiP2pEventHandler(ConnectionManager connectionManager, WifiP2pManager manager, WifiP2pManager.Channel channel,
            WifiP2pHandler handler) {
        mConnectionManager = connectionManager;
        mConnectionManager.registerReceiver(mReceiver, new IntentFilter(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION));
    }

    public void registerCallback(ControlCallback callback, String name) {
        mCallbacks.put(name, callback);
    }

    public void terminate() {
        mCallbacks.clear();
        try {
            mConnectionManager.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            DLog.w_service(TAG, "terminate " + e);
        }
    }
}
