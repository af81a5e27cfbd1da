/*
 * Builds a POST to base/appId/smpid/issue whose JSON body holds did and smpid, each only when
 * non-empty, with gzip off. With both empty the body is an empty object.
 */
package com.samsung.android.sdk.smp.data;

import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;

import org.json.JSONException;
import org.json.JSONObject;

class SmpIdRequest extends NetworkJSonRequest {
    private final String appId;
    private final String did;
    private final String smpId;

    protected SmpIdRequest(String appId, String did, String smpId) {
        this.appId = appId;
        this.did = did;
        this.smpId = smpId;
    }

    @Override
    public String getServerUrl() {
        Uri.Builder builder =  getBaseUrl().buildUpon();
        builder.appendPath(appId).appendPath("smpid").appendPath("issue");
        return builder.toString();
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        try {
            JSONObject dataInfoJson = new JSONObject();
            // Empty or null values are left out rather than sent blank, e.g. did "d" with an empty
            // smpId gives {"did":"d"}.
            if(!TextUtils.isEmpty(did)) {
                dataInfoJson.put("did", did);
            }
            if(!TextUtils.isEmpty(smpId)) {
                dataInfoJson.put("smpid", smpId);
            }
            return dataInfoJson;
        } catch (JSONException e) {
            throw new InternalException.InvalidDataException();
        }
    }

    @Override
    public int getRequestMethod() {
        // POST
        return 1;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }
}
