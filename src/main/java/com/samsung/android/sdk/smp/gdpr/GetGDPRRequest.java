/*
 * Builds the fetch of one privacy request. The URL is the base URL plus the app id, "gdprs" and
 * the request id as path segments, with the SMP id and UID as the smpid and guid query parameters,
 * and there is no JSON body. Uri.Builder encodes each segment and parameter, so an id containing
 * '/' or '&' does not split the path or query.
 */
package com.samsung.android.sdk.smp.gdpr;

import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;

import org.json.JSONObject;

class GetGDPRRequest extends NetworkJSonRequest {
    private final String mAppId;
    private final String mGdprRequestId;
    private final String mSmpId;
    private final String mUid;

    protected GetGDPRRequest(String appId, String requestId, String smpId, String uid) {
        super();
        this.mAppId = appId;
        this.mGdprRequestId = requestId;
        this.mSmpId = smpId;
        this.mUid = uid;
    }

    @Override
    public String getServerUrl() {
        return getBaseUrl().buildUpon()
                .appendPath(mAppId)
                .appendPath("gdprs")
                .appendPath(mGdprRequestId)
                .appendQueryParameter("smpid", mSmpId)
                .appendQueryParameter("guid", mUid)
                .toString();
    }

    @Override
    protected JSONObject getJsonRequestBody() {
        return null;
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }
}
