/*
 * Immutable outcome of a network call: a success flag, a code and an optional message. In
 * NetworkManager the code is 200 on success, and on failure it is either an HTTP status or an
 * internal code of 1000 or more.
 */
package com.samsung.android.sdk.smp.common.network;

public class NetworkResult {
    private final boolean mIsSuccess;
    private final int mResponseCode;
    private final String mResponseMsg;

    public NetworkResult(boolean isSuccess, int responseCode) {
        this.mIsSuccess = isSuccess;
        this.mResponseCode = responseCode;
        // The two-argument form leaves the message null, so callers of getResponseMsg must allow
        // for null.
        this.mResponseMsg = null;
    }

    public NetworkResult(boolean isSuccess, int responseCode, String responseMsg) {
        this.mIsSuccess = isSuccess;
        this.mResponseCode = responseCode;
        this.mResponseMsg = responseMsg;
    }

    public boolean isSuccess() {
        return this.mIsSuccess;
    }

    public int getResponseCode() {
        return this.mResponseCode;
    }

    public String getResponseMsg() {
        return this.mResponseMsg;
    }
}
