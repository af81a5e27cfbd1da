/*
 * Callback contracts for initialization and push registration results; push results carry the
 * registration id on both outcomes.
 */
package com.samsung.android.sdk.smp;

public interface SmpListeners {
    interface SmpInitResultListener {
        void onSuccess();
        void onFail(String errorCode, String errorDetail);
    }

    interface SmpPushResultListener {
        void onSuccess(String notiChannelId, String regId);
        void onFail(String errorCode, String errorDetail, String regId);
    }
}
