package com.samsung.android.weather.domain.source.local;

/**
 * The weather settings, each under its key (TEMP_SCALE, AUTO_REFRESH_TIME ...).
 */
public interface WXSettingLocalDataSource {
    /** The value under the key, or null when there is none. */
    Object getSettingInfo(String key);

    /** Stores the value under the key; gives the number of settings written. */
    int setSettingInfo(String key, Object value);
}
