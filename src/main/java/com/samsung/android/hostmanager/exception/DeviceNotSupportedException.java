package com.samsung.android.hostmanager.exception;

/**
 * No manager of the asked kind exists for the watch: it is not connected, or not of a supported
 * type.
 */
public class DeviceNotSupportedException extends Exception {
    public DeviceNotSupportedException(String message) {
        super(message);
    }
}
