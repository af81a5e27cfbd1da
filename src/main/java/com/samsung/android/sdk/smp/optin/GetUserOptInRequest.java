/*
 * Describes the request that reads a user's opt-in state: the URL is the base URL followed by the
 * app id, the segment users and the user id, and no body is sent.
 */
package com.samsung.android.sdk.smp.optin;

import com.samsung.android.sdk.smp.common.network.NetworkRequest;

public class GetUserOptInRequest extends NetworkRequest {

    private final String mAppId;
    private final String mUserId;

    public GetUserOptInRequest(String appId, String userId) {
        mAppId = appId;
        mUserId = userId;
    }

    @Override
    public String getServerUrl() {
        // Each appendPath adds one encoded path segment, so ids containing slashes stay a single
        // segment.
        return getBaseUrl()
                .buildUpon()
                .appendPath(mAppId)
                .appendPath("users")
                .appendPath(mUserId)
                .toString();
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public String getRequestBody() {
        return null; // no request body
    }
}
