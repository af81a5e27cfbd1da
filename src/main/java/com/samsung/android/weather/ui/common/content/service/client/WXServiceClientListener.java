package com.samsung.android.weather.ui.common.content.service.client;

/**
 * Told how a service client's request went.
 */
public interface WXServiceClientListener {
    void onStart();

    /** The request failed with the code; the second value is the caller's code. */
    void onError(int errorCode, int from);

    void onCancel();

    void onSuccess();
}
