/*
 * Builds the server request that deletes user or client data: no JSON body, no gzip, and a URL of
 * base/appId/users/uId in opt-in mode or base/appId/clients/linkId otherwise. A deviceName query
 * is added when a test device name is given, and DataManager.clearSmpData sends it through
 * NetworkManager.
 */
package com.samsung.android.sdk.smp.data;

import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;

import org.json.JSONObject;

class DeleteRequest extends NetworkJSonRequest {

    private final String mAppId;
    private final String mSmpId;
    private final String mUid;
    private final boolean mIsUserOptInMode;
    private final String mTestDeviceName;

    protected DeleteRequest(String appId, String linkId, String uId
            , boolean isOptInMode, String testDeviceName) {
        mAppId = appId;
        mSmpId = linkId;
        mUid = uId;
        mIsUserOptInMode = isOptInMode;
        mTestDeviceName = testDeviceName;
    }

    @Override
    public String getServerUrl() {
        Uri.Builder builder =  getBaseUrl().buildUpon();
        builder.appendPath(mAppId);
        // E.g. appId "a" in opt-in mode with uId "u" gives base/a/users/u; without opt-in and
        // linkId "s" it gives base/a/clients/s.
        if(mIsUserOptInMode) {
            builder.appendPath("users").appendPath(mUid);
        } else {
            builder.appendPath("clients").appendPath(mSmpId);
        }

        // Null or empty names add no query, e.g. "dev1" appends ?deviceName=dev1.
        if(!TextUtils.isEmpty(mTestDeviceName)) {
            builder.appendQueryParameter("deviceName", mTestDeviceName);
        }

       return builder.toString();
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        // No JSON body is built for this request.
        return null;
    }

    @Override
    public int getRequestMethod() {
        // DELETE
        return 3;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }
}
