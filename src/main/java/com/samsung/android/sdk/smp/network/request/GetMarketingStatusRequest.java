/*
 * Describes a bodiless request for the status of one marketing message of an app, with both
 * identifiers carried in the URL path.
 */
package com.samsung.android.sdk.smp.network.request;

import com.samsung.android.sdk.smp.exception.InternalException;
import com.samsung.android.sdk.smp.network.NetworkParameter;

/**
 * API call object for the information about the message
 */
public class GetMarketingStatusRequest extends NetworkRequest {

    private String mMid;
    private String mAppId;

    public GetMarketingStatusRequest(String mid, String appId) {
        this.mMid = mid;
        this.mAppId = appId;
    }

    @Override
    public String getServerUrl() {
        return NetworkParameter.SMP_SERVER + NetworkParameter.COMMON_POST_URI + "/" + mAppId + NetworkParameter.MARKETING_STATUS_URI + "/" + mMid;
    }

    @Override
    public String getRequestBody() throws InternalException.InvalidDataException {
        return null;
    }

    @Override
    public int getRequestMethod() {
        // Method code 0, shared with the user opt-in query, while the requests that carry a body
        // use 1.
        return 0;
    }
}
