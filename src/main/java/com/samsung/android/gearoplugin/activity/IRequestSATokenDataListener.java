package com.samsung.android.gearoplugin.activity;

/**
 * The answer to a request for the account's access token: whether it was stored.
 */
public interface IRequestSATokenDataListener {
    void onSATokenDataResponse(boolean success);
}
