/* Stand-in for the maker's sign-in SDK (mobile service), a sign-in service that is not rebuilt: the session never connects (signed out). */
package com.samsung.android.sdk.mobileservice;

import android.content.Context;

public class SeMobileServiceSessionFactory {
    private final SeMobileServiceSession.ConnectionResultCallback mCallback;

    public SeMobileServiceSessionFactory(Context context, SeMobileServiceSession.ConnectionResultCallback callback) {
        mCallback = callback;
    }

    public SeMobileServiceSessionFactory addService(String name) {
        return this;
    }

    public SeMobileServiceSessionFactory setAppId(String appId) {
        return this;
    }

    public SeMobileServiceSession build() {
        return new SeMobileServiceSession(mCallback);
    }
}
