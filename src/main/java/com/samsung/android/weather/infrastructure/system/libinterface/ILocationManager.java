package com.samsung.android.weather.infrastructure.system.libinterface;

import android.content.Context;

/** The device's location mode (Settings.Secure.LOCATION_MODE_*). */
public interface ILocationManager {
    int getLocationMode(Context context);
}
