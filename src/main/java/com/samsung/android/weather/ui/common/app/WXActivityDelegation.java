package com.samsung.android.weather.ui.common.app;

/**
 * Where a screen was opened from: the caller outside the weather screens (externalFrom) and the
 * weather screen that opened it (internalFrom), both intent extras; -1 when not given.
 */
public interface WXActivityDelegation {
    int getExternalFrom();

    int getInternalFrom();
}
