/*
 * First step of a two-request chain for a map marker. It looks up the location at a
 * latitude/longitude pair and stores the result as a WeatherInfo. getNextRequest then builds an
 * AccuMarkerData for that location's key in the same language. Unlike AccuGeoPosition, it does not
 * copy the request's own coordinates into the result.
 */
package com.samsung.android.weather.network.v1.request.accu;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.AccuParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon;

import java.util.Map;

/**
 * Resolves a geoposition to a location, then chains a marker data request for its current condition info.
 */
public class AccuGeoMarkerData extends AbsAccuRequestHelper<WeatherInfo> {

    private final String mLat;

    private final String mLon;

    private final String mLanguage;

    public AccuGeoMarkerData(Context appContext, String lat, String lon, String language) {
        super(appContext);

        this.mLat = lat;
        this.mLon = lon;
        this.mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("locations")
                .appendMethod(API_VERSION) // method version
                .appendMethod("cities/geoposition/search.json"); // method name

        // Latitude comes first, joined to longitude by a comma, for example "37.57,126.98". A null
        // coordinate is concatenated as the text "null".
        builder.appendParam("q", mLat + "," + mLon);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String jsonString) {
        AccuLocationGSon accuLocationGSon = new JsonParser<AccuLocationGSon>() {
        }.fromJson(jsonString);

        WeatherInfo weatherInfo = new WeatherInfo();
        AccuParser.getGeoPosition(weatherInfo, accuLocationGSon);

        setStatusCode(statusCode);
        setHeader(header);

        setResult(weatherInfo);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Must run after parseResponse, because before that getResult() is null and dereferencing
        // it throws NullPointerException.
        return new AccuMarkerData(getAppContext(), getResult().getLocation(), mLanguage);
    }

    @Override
    public String getTag() {
        // Shares its tag with AccuMarkerData.
        return "TAG_MARKERINFO";
    }
}
