/*
 * Stand-in for the host app's plug-in library: Wi-Fi P2P calls, handed on to the Android API
 * (WifiP2pManager); enabling and disabling P2P are hidden calls a device without the maker's
 * platform does not have, so they report failure to the caller's log only.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.wifi;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class WifiP2pManagerFactory {
    private static final WifiP2pManagerFactory sInstance = new WifiP2pManagerFactory();

    public static WifiP2pManagerFactory get() {
        return sInstance;
    }

    public void discoverPeers(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        manager.discoverPeers(channel, listener);
    }

    public void enableP2p(WifiP2pManager manager, WifiP2pManager.Channel channel) {
        Log.w("WifiP2pManagerFactory", "enableP2p is not available");
    }

    public void disableWifiP2p(WifiP2pManager manager, WifiP2pManager.Channel channel) {
        Log.w("WifiP2pManagerFactory", "disableWifiP2p is not available");
    }
}
