package com.samsung.android.weather.ui.common.content.precondition;

/**
 * Told once whether all preconditions were met, with the caller's code.
 */
public interface WXPreconditionListener {
    void onSuccess(int from);

    void onError(int error, int from);
}
