/*
 * Builds a status request for one marketing message. The URL is the base URL plus the app id,
 * "marketings" and the mid as encoded path segments. The user id goes in a JSON body under "uid",
 * with request method code 1 and no gzip.
 */
package com.samsung.android.sdk.smp.marketing;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;

import org.json.JSONException;
import org.json.JSONObject;

class GetMarketingStatusRequest extends NetworkJSonRequest {
    private final String mMid;
    private final String mAppId;
    private final String mUserId;

    protected GetMarketingStatusRequest(String mid, String appId, String userId) {
        this.mMid = mid;
        this.mAppId = appId;
        this.mUserId = userId;
    }

    @Override
    public String getServerUrl() {
        return getBaseUrl().buildUpon()
                .appendPath(mAppId)
                .appendPath("marketings")
                .appendPath(mMid)
                .toString();
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        // org.json drops a null value, so a null user id yields an empty body object. A
        // JSONException becomes InvalidDataException.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", mUserId);
            return jsonObject;
        } catch (JSONException e) {
            throw new InternalException.InvalidDataException();
        }
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }
}
