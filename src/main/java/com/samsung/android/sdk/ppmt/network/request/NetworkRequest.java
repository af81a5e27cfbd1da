package com.samsung.android.sdk.ppmt.network.request;

import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;

/**
 * A request to the marketing server: its url, its body (null for none) and its method (Volley's
 * codes: 0 GET, 1 POST).
 */
public abstract class NetworkRequest {

    protected static String getDomain() {
        // A marketing server on this machine (setting ppmt.server, e.g. the stand-in in stubs/)
        // takes the place of the service.
        String server = System.getProperty("ppmt.server");
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        return "https://api.service.example";
    }

    public abstract String getServerUrl();

    public abstract String getRequestBody() throws PpmtInternalException.InvalidDataException;

    public abstract int getRequestMethod();
}
