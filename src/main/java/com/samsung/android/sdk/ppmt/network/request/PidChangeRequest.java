/*
 * Posts a caller-built JSON object to the pid-change path as it is, with method code 1 and no
 * gzip.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;

import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;

import org.json.JSONObject;

public class PidChangeRequest extends NetworkJSonRequest {
    private JSONObject mBody;

    public PidChangeRequest(Context context, JSONObject body) {
        super(context);
        mBody = body;
    }

    @Override
    public String getServerUrl() {
        return getDomain() + "/v2/app/pidchange";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }

    @Override
    public JSONObject getJsonRequestBody() throws PpmtInternalException.InvalidDataException {
        // Unlike the tracking and upload requests, no ids, basics or test data are added here; a
        // null body gives a null request body.
        return mBody;
    }
}
