/*
 * Wraps a caller-supplied URL as the complete request target instead of building it from the
 * server constants, with no body and method code 1.
 */
package com.samsung.android.sdk.smp.network.request;

import com.samsung.android.sdk.smp.exception.InternalException;

public class MarketingLinkApiRequest extends NetworkRequest{
    private final String mApiUrl;

    public MarketingLinkApiRequest(String url) {
        mApiUrl = url;
    }

    @Override
    public String getServerUrl() {
        return mApiUrl;
    }

    @Override
    public String getRequestBody() throws InternalException.InvalidDataException {
        return null;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }
}
