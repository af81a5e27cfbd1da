/*
 * Builds the report that one privacy request has been applied. It uses the same base, app id,
 * "gdprs" and request id path as the fetch, but sends the SMP id and UID as smpid and guid in a
 * JSON body rather than as query parameters. It uses request method code 1 and no gzip, where the
 * fetch uses 0.
 */
package com.samsung.android.sdk.smp.gdpr;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;

import org.json.JSONException;
import org.json.JSONObject;

class PostGDPRRequest extends NetworkJSonRequest {
    private final String mAppId;
    private final String mRequestId;
    private final String mSmpId;
    private final String mUid;

    protected PostGDPRRequest(String appId, String requestId, String smpId, String uid) {
        super();
        this.mAppId = appId;
        this.mRequestId = requestId;
        this.mSmpId = smpId;
        this.mUid = uid;
    }

    @Override
    public String getServerUrl() {
        return getBaseUrl().buildUpon()
                .appendPath(mAppId)
                .appendPath("gdprs")
                .appendPath(mRequestId)
                .toString();
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        // org.json drops a key whose value is null, so a null UID leaves guid out of the body. Any
        // JSONException is rethrown as InvalidDataException.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("smpid", mSmpId);
            jsonObject.put("guid", mUid);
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
