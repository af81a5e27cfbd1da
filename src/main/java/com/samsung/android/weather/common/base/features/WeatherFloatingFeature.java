package com.samsung.android.weather.common.base.features;

import com.samsung.android.weather.common.base.sep.Sep;

/**
 * Floating features of the device that the weather SDK reads.
 */
public class WeatherFloatingFeature {
    private WeatherFloatingFeature() {
    }

    /** A mass (entry) model shows the weather text made from the icon number. */
    public static boolean getMassFeature() {
        return Sep.FloatingFeature.getBoolean("SEC_FLOATING_FEATURE_WEATHER_SUPPORT_MASS_DEVICE", false);
    }
}
