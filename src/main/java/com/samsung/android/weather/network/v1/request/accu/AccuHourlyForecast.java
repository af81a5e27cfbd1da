/*
 * Requests the 24-hour hourly forecast for one location key, with details and metric units. It
 * adds the parsed hours to a WeatherInfo supplied by the caller instead of creating a new one. As
 * the last link of the chain that AccuGeoPosition starts, it keeps the base getNextRequest, which
 * returns null.
 */
package com.samsung.android.weather.network.v1.request.accu;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.AccuParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuHourlyForecastGSon;

import java.util.ArrayList;
import java.util.Map;

/**
 * 24-hour hourly forecast for a location, added to the given weather info.
 */
public class AccuHourlyForecast extends AbsAccuRequestHelper<WeatherInfo> {

    private final String mLanguage;
    private final String mLocation;

    /**
     * Shared with the previous request: parseGSon changes this object and returns the same
     * instance as the result, so the caller's reference sees the hourly list too.
     */
    private final WeatherInfo mInfo;

    public AccuHourlyForecast(Context appContext, WeatherInfo info, String location, String language) {
        super(appContext);
        this.mInfo = info;
        this.mLocation = location;
        this.mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);

        builder.appendMethod("forecasts")
                .appendMethod(API_VERSION)
                .appendMethod("hourly/24hour")
                .appendMethod(mLocation);

        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        builder.appendParam("details", "true");
        builder.appendParam("metric", "true");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String jsonString) {

        ArrayList<AccuHourlyForecastGSon> hourlyForecastArrayList = new JsonParser<ArrayList<AccuHourlyForecastGSon>>() {}.fromJson(jsonString);
        AccuParser.getHourlyForecast(mInfo, hourlyForecastArrayList);
        // Calls through mInfo, so a null info passed to the constructor fails here.
        SLog.d("", "parser hourly list size :" + mInfo.getHourlyInfoList().size());

        setStatusCode(statusCode);
        setHeader(header);

        setResult(mInfo);
    }

    @Override
    public String getTag() {
        // Reuses the tag of AccuLocalWeather.
        return "LOCALWEATHER";
    }
}
