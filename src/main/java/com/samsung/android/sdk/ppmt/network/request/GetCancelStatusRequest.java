/*
 * Describes a bodiless status query whose path carries the app id and then the message id, using
 * method code 0 rather than the 1 used by the body-sending requests.
 */
package com.samsung.android.sdk.ppmt.network.request;

import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;

public class GetCancelStatusRequest extends NetworkRequest {
    private String mMid;
    private String mAppid;

    public GetCancelStatusRequest(String mid, String appid) {
        mMid = mid;
        mAppid = appid;
    }

    @Override
    public String getServerUrl() {
        return getDomain() + "/v2/app/marketing/status/" + mAppid + "/" + mMid;
    }

    @Override
    public String getRequestBody() throws PpmtInternalException.InvalidDataException {
        return null;
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }
}
