/*
 * Describes a bodiless request for one user's opt-in state, addressed by app id and user id.
 * SetUserOptInRequest writes to the same URL with a JSON body and method code 1.
 */
package com.samsung.android.sdk.smp.network.request;

import com.samsung.android.sdk.smp.exception.InternalException;
import com.samsung.android.sdk.smp.network.NetworkParameter;

public class GetUserOptInRequest extends  NetworkRequest{

    private String mAppId = "";
    private String mUserId = "";

    public GetUserOptInRequest(String appId, String userId) {
        mAppId = appId;
        mUserId = userId;
    }

    @Override
    public String getServerUrl() {
        return NetworkParameter.SMP_SERVER + NetworkParameter.COMMON_POST_URI + "/" + mAppId + NetworkParameter.USERS_URI +"/" + mUserId;
    }

    @Override
    public String getRequestBody() throws InternalException.InvalidDataException {
        return null;
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }
}
