/* Stand-in for the maker's sign-in SDK (mobile service), a sign-in service that is not rebuilt: the session never connects (signed out). */
package com.samsung.android.sdk.mobileservice;

import java.util.HashMap;

public class SeMobileServiceSession {
    private final ConnectionResultCallback mCallback;

    SeMobileServiceSession(ConnectionResultCallback callback) {
        mCallback = callback;
    }

    public void connect() {
        mCallback.onFailure(ConnectionResultCallback.CAUSE_AGENT_NOT_INSTALLED);
    }

    public void disconnect() {
    }

    public interface ConnectionResultCallback {
        int CAUSE_AGENT_NOT_INSTALLED = 1;

        void onFailure(int errorCode);

        void onSuccess(HashMap<String, Integer> hashMap, boolean isAllConnected);
    }
}
