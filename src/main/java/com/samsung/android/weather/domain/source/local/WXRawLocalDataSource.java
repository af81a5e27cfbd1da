package com.samsung.android.weather.domain.source.local;

/**
 * Raw content kept on the device; the weather screens here read none.
 */
public interface WXRawLocalDataSource {
}
