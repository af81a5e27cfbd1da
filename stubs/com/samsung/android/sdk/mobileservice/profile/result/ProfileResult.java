/* Stand-in for the maker's sign-in SDK (mobile service), a sign-in service that is not rebuilt: the session never connects (signed out). */
package com.samsung.android.sdk.mobileservice.profile.result;

import com.samsung.android.sdk.mobileservice.common.result.CommonResultStatus;
import com.samsung.android.sdk.mobileservice.profile.Profile;

public class ProfileResult {
    public CommonResultStatus getStatus() {
        return new CommonResultStatus();
    }

    public Profile getResult() {
        return null;
    }
}
