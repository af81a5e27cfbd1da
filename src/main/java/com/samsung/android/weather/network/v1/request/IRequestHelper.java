package com.samsung.android.weather.network.v1.request;

import android.content.Context;

import java.util.Map;

/**
 * One request of a weather provider: it builds its URL, parses the answer's body into its result
 * and may name the request that follows it (RequestManagerV1 sends it through WeatherRequest).
 */
public interface IRequestHelper<T> {
    Context getAppContext();

    String getUrl();

    void parseResponse(int statusCode, Map<String, String> header, String body);

    T getResult();

    int getStatusCode();

    Map<String, String> getHeader();

    boolean IsMultiRequestSupport();

    IRequestHelper getNextRequest();

    String getTag();
}
