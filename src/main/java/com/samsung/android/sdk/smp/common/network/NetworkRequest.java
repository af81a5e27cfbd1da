/*
 * Base class for server calls. Subclasses supply the URL, body and Volley method constant that
 * NetworkManager.request reads, and the static helpers build base URLs on a domain chosen afresh
 * at each call.
 */
package com.samsung.android.sdk.smp.common.network;

import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;

public abstract class NetworkRequest {
    public static Uri getBaseUrl() {
        return Uri.parse(getDomain() + "/v3/applications");
    }

    public static Uri getExternalFeedbackBaseUrl() {
        return Uri.parse(getDomain());
    }

    /**
     * The domain is resolved in this order: the smp.server system property when it is non-empty,
     * then the flavor from DeviceInfoUtil ('g' for the global gateway, 'c' for the regional one).
     * For any other flavor, the regional gateway is used only when isCN is true. Nothing is
     * cached, so a property change applies to the next URL built.
     */
    protected static String getDomain() {
        // A marketing server on this machine (setting smp.server, e.g. the stand-in in stubs/)
        // takes the place of the gateways.
        String server = System.getProperty("smp.server");
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        switch (DeviceInfoUtil.getFlavorType()) {
            case 'g':
                return "https://global-gateway.example";
            case 'c':
                return "https://regional-gateway.example";
            default:
                if (DeviceInfoUtil.isCN()) {
                    return "https://regional-gateway.example";
                } else {
                    return "https://global-gateway.example";
                }
        }
    }

    public abstract String getServerUrl();

    public abstract String getRequestBody() throws InternalException.InvalidDataException;

    /**
     * Passed straight to Volley's request constructors as the HTTP method, for example
     * Request.Method.POST.
     */
    public abstract int getRequestMethod();
}
