package com.samsung.accessory.goproviders.samusictransfer;

/**
 * A screen that sends (or saves) what the user picked.
 */
public interface Sendable {
    void send();
}
