/*
 * Lets subclasses supply a JSON object and a compression flag.
 */
package com.samsung.android.sdk.smp.network.request;

import com.samsung.android.sdk.smp.exception.InternalException;

import org.json.JSONObject;

/**
* Convert JSONObject to String for the ServerRequest
*/
public abstract class NetworkJSonRequest extends NetworkRequest {
    /**
     * Implementations report JSON failures as the invalid-data exception, which getRequestBody
     * passes through unchanged.
     */
    protected abstract JSONObject getJsonRequestBody() throws InternalException.InvalidDataException;
    public abstract boolean isGzipEnabled();

    @Override
    public String getRequestBody() throws InternalException.InvalidDataException {
        JSONObject jsonObject = getJsonRequestBody();
        // A null object means no body, the same as the requests that return null directly.
        if (jsonObject == null) {
            return null;
        } else {
            return jsonObject.toString();
        }
    }
}
