package com.samsung.android.weather.common.base.utils;

import android.content.Context;

import com.samsung.android.weather.common.WeatherSDKCommon;

/**
 * Gives the SDK config a CP type when neither the caller nor the debug options named one: the
 * device's CSC CP type (ACC when the device has none).
 */
public class ConfigCPRectifier {
    private ConfigCPRectifier() {
    }

    public static void amendConfigDefaultCpType(Context context) {
        String cpType = WeatherCscFeature.getCscFeatureCpType();
        SLog.d("", "amendConfigDefaultCpType : " + cpType);
        WeatherSDKCommon.getConfig().setCpType(cpType);
        DeviceUtil.setFakeCPType(cpType);
    }
}
