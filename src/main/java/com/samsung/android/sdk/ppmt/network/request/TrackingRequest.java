/*
 * Sends a caller-built tracking JSON object, gzipped, after adding the shared ids block to it.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;

import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingRequest extends NetworkJSonRequest {
    private JSONObject mBody;

    public TrackingRequest(Context context, JSONObject body) {
        super(context);
        mBody = body;
    }

    @Override
    public String getServerUrl() {
        return getDomain() + "/v2/app/tracking";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public boolean isGzipEnabled() {
        return true;
    }

    @Override
    public JSONObject getJsonRequestBody() throws PpmtInternalException.InvalidDataException {
        try {
            // Writes "ids" (and "test" in test mode) into the caller's own object, so the body
            // passed in is changed. JSON errors become InvalidDataException, and missing ids
            // already throw that type.
            appendIdsBody(mBody);
        } catch (JSONException e) {
            throw new PpmtInternalException.InvalidDataException();
        }
        return mBody;
    }
}
