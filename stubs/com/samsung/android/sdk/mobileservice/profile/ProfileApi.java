/* Stand-in for the maker's sign-in SDK (mobile service), a sign-in service that is not rebuilt: the session never connects (signed out). */
package com.samsung.android.sdk.mobileservice.profile;

import com.samsung.android.sdk.mobileservice.SeMobileServiceSession;
import com.samsung.android.sdk.mobileservice.common.exception.NotAuthorizedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotConnectedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotSupportedApiException;
import com.samsung.android.sdk.mobileservice.profile.result.ProfileResult;

public class ProfileApi {
    public ProfileApi(SeMobileServiceSession session) {
    }

    public ProfileResult getProfile() throws NotConnectedException, NotAuthorizedException, NotSupportedApiException {
        throw new NotConnectedException();
    }
}
