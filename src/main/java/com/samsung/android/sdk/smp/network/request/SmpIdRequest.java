/*
 * Asks the server to create an identifier from a typed device id. The type and value go as an
 * uncompressed JSON body to the identifier path under the app.
 */
package com.samsung.android.sdk.smp.network.request;

import com.samsung.android.sdk.smp.exception.InternalException;
import com.samsung.android.sdk.smp.network.NetworkParameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * REST Request to create SMP ID with the given DID
 */
public class SmpIdRequest extends NetworkJSonRequest {
    private String appId;
    private String dtype;
    private String did;

    public SmpIdRequest(String appId, String dtype, String did) {
        this.appId = appId;
        this.dtype = dtype;
        this.did = did;
    }

    @Override
    public String getServerUrl() {
        return NetworkParameter.SMP_SERVER + NetworkParameter.COMMON_POST_URI + "/" + appId + NetworkParameter.SMPID_URI;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        try {
            JSONObject root = new JSONObject();
            // Both fields are placed as given; org.json removes a key when its value is null, so a
            // null type or id leaves that key out of the body.
            root.put("type", dtype);
            root.put("value", did);
            return root;
        } catch (JSONException e) {
            throw new InternalException.InvalidDataException();
        }
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }
}
