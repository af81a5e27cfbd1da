/*
 * Sends a user's opt-in choice as a one-field JSON body to the per-user URL under the app, the
 * same address GetUserOptInRequest reads from. The body is not compressed and uses method code 1.
 */
package com.samsung.android.sdk.smp.network.request;

import com.samsung.android.sdk.smp.common.SmpLog;
import com.samsung.android.sdk.smp.exception.InternalException;
import com.samsung.android.sdk.smp.network.NetworkParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserOptInRequest extends NetworkJSonRequest {
    private static final String TAG = SetUserOptInRequest.class.getSimpleName();

    private String mUserId = "";
    private String mAppId = "";
    /**
     * Defaults to opted in, but the constructor always overwrites it with the caller's choice.
     */
    private boolean mOptIn = true;

    public SetUserOptInRequest(String appId, String userId, boolean optIn) {
        mAppId = appId;
        mUserId = userId;
        mOptIn = optIn;
    }

    @Override
    public String getServerUrl() {
        return NetworkParameter.SMP_SERVER +
                NetworkParameter.COMMON_POST_URI +
                "/" + mAppId + NetworkParameter.USERS_URI+"/" + mUserId;
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        JSONObject jsonObject = new JSONObject();
        try {
            // Produces {"optin":true} or {"optin":false}.
            jsonObject.put("optin", mOptIn);
        } catch (JSONException e) {
            SmpLog.e(TAG, e.toString());
            throw new InternalException.InvalidDataException();
        }
        return jsonObject;
    }

    @Override
    public int getRequestMethod() {
        return  1;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }

}
