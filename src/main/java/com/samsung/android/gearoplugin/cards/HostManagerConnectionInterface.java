package com.samsung.android.gearoplugin.cards;

/**
 * A card that waits for the host manager: its manager calls onBackendConnected once the host
 * manager is available.
 */
public interface HostManagerConnectionInterface {
    void onBackendConnected();
}
