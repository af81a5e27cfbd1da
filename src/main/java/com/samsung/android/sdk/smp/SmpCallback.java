package com.samsung.android.sdk.smp;

/**
 * Callbacks of the asynchronous SMP api calls (Smp, SmpConfiguration).
 */
public interface SmpCallback {
    interface Success<T> {
        void onSuccess(T result);
    }

    interface Error {
        void onError(String errorMessage);
    }
}
