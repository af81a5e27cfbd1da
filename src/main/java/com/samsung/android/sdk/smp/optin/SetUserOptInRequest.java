/*
 * Describes the request that stores a user's opt-in choice. It targets the same
 * app-id/users/user-id URL as GetUserOptInRequest but with method code 1 instead of 0. It sends a
 * JSON body holding only the optin flag, without gzip.
 */
package com.samsung.android.sdk.smp.optin;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserOptInRequest extends NetworkJSonRequest {

    private static final String TAG = SetUserOptInRequest.class.getSimpleName();

    private final String mAppId;
    private final String mUserId;
    private final boolean mOptIn;

    public SetUserOptInRequest(String appId, String userId, boolean optIn) {
        mAppId = appId;
        mUserId = userId;
        mOptIn = optIn;
    }

    @Override
    public String getServerUrl() {
        return getBaseUrl()
                .buildUpon()
                .appendPath(mAppId)
                .appendPath("users")
                .appendPath(mUserId)
                .toString();
    }

    @Override
    public int getRequestMethod() {
        // Method code 1, unlike the 0 that GetUserOptInRequest returns for the same URL.
        return 1;
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a single boolean field, for example {"optin":true} when optIn is true.
            jsonObject.put("optin", mOptIn);
        } catch (JSONException e) {
            SmpLog.e(TAG, e.toString());
            // A JSON failure is logged and rethrown as InvalidDataException, the only checked
            // exception this override may throw.
            throw new InternalException.InvalidDataException();
        }
        return jsonObject;
    }

    @Override
    public boolean isGzipEnabled() {
        // The body is sent uncompressed.
        return false;
    }
}
