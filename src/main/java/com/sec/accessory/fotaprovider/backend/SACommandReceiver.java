package com.sec.accessory.fotaprovider.backend;

/**
 * Gets the service connection's state and the watch's answers to a command.
 */
public interface SACommandReceiver {
    void onConnected(boolean bSuccess);

    void onReceiveResult(String data);

    void onConnectionLost(int reason, boolean isExpected);
}
