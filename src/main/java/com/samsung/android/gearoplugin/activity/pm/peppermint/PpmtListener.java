package com.samsung.android.gearoplugin.activity.pm.peppermint;

/**
 * Told by PepperMintManager when a marketing message was added.
 */
public interface PpmtListener {
    void messageReceived(String type, String id);
}
