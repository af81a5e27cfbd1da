package com.samsung.android.weather.ui.common.content.service.client;

import java.io.Closeable;

import javax.security.auth.Destroyable;

/**
 * Runs a weather service (finding the current location, a refresh) for a screen: accept starts
 * it for a caller's code, close cancels what runs, destroy ends the client.
 */
public interface WXServiceClient extends Closeable, Destroyable {
    void accept(int from);

    void setListener(WXServiceClientListener listener);
}
