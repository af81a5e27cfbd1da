/*
 * Lets a request build its body as a JSONObject, which is turned into a string for NetworkManager.
 * NetworkManager also reads isGzipEnabled to decide whether to compress that string.
 */
package com.samsung.android.sdk.smp.common.network;

import com.samsung.android.sdk.smp.common.exception.InternalException;

import org.json.JSONObject;

public abstract class NetworkJSonRequest extends NetworkRequest {
    @Override
    public final String getRequestBody() throws InternalException.InvalidDataException {
        JSONObject jsonBody = getJsonRequestBody();
        // A null JSON object gives a null body rather than the text "null".
        return (jsonBody == null) ? null : jsonBody.toString();
    }

    protected abstract JSONObject getJsonRequestBody() throws InternalException.InvalidDataException;

    public abstract boolean isGzipEnabled();
}
