package com.samsung.android.weather.infrastructure.system.ids;

/**
 * Told whether the device ID service was bound.
 */
public interface WXDeviceIdsBindListener {
    void onBindSuccess(WXDeviceIdsManager manager);

    void onBindFail();
}
