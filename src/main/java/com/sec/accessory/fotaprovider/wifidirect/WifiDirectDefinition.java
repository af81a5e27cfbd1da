package com.sec.accessory.fotaprovider.wifidirect;

/**
 * What WifiDirectManager does once the hub's service is bound.
 */
public interface WifiDirectDefinition {
    enum WifiCommandType {
        DEFAULT,
        CONNECT,
        DISCONNECT
    }
}
