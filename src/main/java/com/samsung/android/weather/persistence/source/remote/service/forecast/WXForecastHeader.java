package com.samsung.android.weather.persistence.source.remote.service.forecast;

import android.os.Build;

import java.util.AbstractMap;

/**
 * The headers the forecast requests carry: who asks (X-Client-Info, as the weather library's
 * requests name the watch companion) and the device (User-Agent).
 */
public class WXForecastHeader {

    public static AbstractMap.SimpleEntry<String, String> getClientInfo() {
        return new AbstractMap.SimpleEntry<>("X-Client-Info", "GearPlugin");
    }

    public static AbstractMap.SimpleEntry<String, String> getUserAgent() {
        return new AbstractMap.SimpleEntry<>("User-Agent", "SAMSUNG-" + Build.MODEL);
    }
}
