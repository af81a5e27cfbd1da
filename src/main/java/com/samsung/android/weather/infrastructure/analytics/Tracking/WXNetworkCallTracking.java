package com.samsung.android.weather.infrastructure.analytics.Tracking;

import com.samsung.android.weather.infrastructure.analytics.WXSA;

/**
 * Analytics of the weather requests made to the forecast provider, named by the provider.
 */
public class WXNetworkCallTracking {

    public static void sendGeoWeatherNetworkRequest(String cp) {
        WXSA.sendEventLog(SCREEN_ID.NETWORK, EVENT_ID.GEO_WEATHER, cp, 7L);
    }

    public static void sendLocalWeatherNetworkRequest(String cp) {
        WXSA.sendEventLog(SCREEN_ID.NETWORK, EVENT_ID.LOCAL_WEATHER, cp, 7L);
    }

    public static void sendMultipleLocalWeatherNetworkRequest(String cp) {
        WXSA.sendEventLog(SCREEN_ID.NETWORK, EVENT_ID.MULTIPLE_LOCAL_WEATHER, cp, 7L);
    }

    public @interface SCREEN_ID {
        String NETWORK = "900";
    }

    public @interface EVENT_ID {
        String GEO_WEATHER = "9001";
        String LOCAL_WEATHER = "9002";
        String MULTIPLE_LOCAL_WEATHER = "9003";
    }
}
