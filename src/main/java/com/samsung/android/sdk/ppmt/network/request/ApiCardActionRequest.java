/*
 * Describes a request to a full URL given by the caller, with no body and method code 1; it does
 * not build its address from getDomain().
 */
package com.samsung.android.sdk.ppmt.network.request;

import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;

public class ApiCardActionRequest extends NetworkRequest {
    private final String mApiUrl;

    public ApiCardActionRequest(final String apiUrl) {
        mApiUrl = apiUrl;
    }

    @Override
    public String getServerUrl() {
        return mApiUrl;
    }

    @Override
    public String getRequestBody() throws PpmtInternalException.InvalidDataException {
        return null;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }
}
