/*
 * Sends a caller-built data object, uncompressed, after adding the upload ids block, which
 * requires a pid, and the basics block.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;

import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;

import org.json.JSONObject;

public class UploadRequest extends NetworkJSonRequest {
    private JSONObject mBody;

    public UploadRequest(Context context, JSONObject body) {
        super(context);
        mBody = body;
    }

    @Override
    public String getServerUrl() {
        return getDomain() + "/v2/app/data";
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
        try {
            // Ids go first, so a missing pid or other id stops the build before basics are added.
            // Any exception from either step, not just JSON errors, is reported as
            // InvalidDataException.
            appendUploadIdsBody(mBody);
            appendBasicBody(mBody);
        } catch (Exception e) {
            throw new PpmtInternalException.InvalidDataException();
        }
        return mBody;
    }
}
