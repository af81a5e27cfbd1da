package com.samsung.android.gearoplugin.activity.connection;

/** Receives the home-device service's access token (SCSSubscriber relays it). */
public interface SCSObserver {
    void onReceivedToken(String token);
}
