/*
 * Requests current conditions for one location key from the same endpoint as AccuLocalWeather, but
 * with details and photos turned off, and reduces the response to a BriefInfo for a map marker. It
 * is the follow-up request of AccuGeoMarkerData and ends the chain, since it keeps the base
 * getNextRequest, which returns null.
 */
package com.samsung.android.weather.network.v1.request.accu;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.AccuParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuLocalWeatherGSon;

import java.util.Map;

/**
 * Provide current conditions for the specified location for the brief.
 */
public class AccuMarkerData extends AbsAccuRequestHelper<BriefInfo> {

    private final String mLocation;

    private final String mLanguage;

    public AccuMarkerData(Context appContext, String location, String language) {
        super(appContext);
        this.mLocation = location;
        this.mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("localweather")
                .appendMethod(API_VERSION)
                .appendMethod(mLocation);

        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        builder.appendParam("details", "false");
        builder.appendParam("getPhotos", "false");
        builder.appendParam("metric", "true");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String jsonString) {
        // Recorded before parsing, so they survive a parse that throws.
        setStatusCode(statusCode);
        setHeader(header);

        // Each parse creates a new BriefInfo, which AccuParser.getMarkerData fills from the
        // decoded body and the application context.
        BriefInfo briefInfo = new BriefInfo();
        AccuLocalWeatherGSon accuLocalWeatherGSon = new JsonParser<AccuLocalWeatherGSon>() {}.fromJson(jsonString);

        AccuParser.getMarkerData(getAppContext(), briefInfo, accuLocalWeatherGSon);
        setResult(briefInfo);
    }

    @Override
    public String getTag() {
        // Same tag as AccuGeoMarkerData, which chains to this request.
        return "TAG_MARKERINFO";
    }
}
