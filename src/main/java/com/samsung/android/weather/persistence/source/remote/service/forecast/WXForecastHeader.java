package com.samsung.android.weather.persistence.source.remote.service.forecast;

import com.samsung.android.weather.network.v2.request.RequestHeader;

import java.util.AbstractMap;

/**
 * The headers the forecast requests carry, with the weather library's values (RequestHeader):
 * who asks (X-Client-Info) and the device (User-Agent).
 */
public class WXForecastHeader {

    public static AbstractMap.SimpleEntry<String, String> getClientInfo() {
        return new AbstractMap.SimpleEntry<>("X-Client-Info", RequestHeader.getClientInfo());
    }

    public static AbstractMap.SimpleEntry<String, String> getUserAgent() {
        return new AbstractMap.SimpleEntry<>("User-Agent", RequestHeader.getUserAgent());
    }
}
