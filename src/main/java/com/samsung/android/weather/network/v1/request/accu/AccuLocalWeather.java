/*
 * Requests full local weather for one location key, with details, photos and metric units, and
 * parses it into a new WeatherInfo. It can be built from a bare key or from a WeatherInfo produced
 * by AccuGeoPosition. In the second case, the coordinates of that info are copied into the new
 * result when ParserUtil.hasGeoPosition accepts it. getNextRequest chains an AccuHourlyForecast
 * that appends hourly data to this request's result object.
 */
package com.samsung.android.weather.network.v1.request.accu;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.AccuParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.ParserUtil;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuLocalWeatherGSon;

import java.util.Map;

/**
 * Provide local weather information for the specified location,
 * followed by a request for its hourly forecast.
 */
public class AccuLocalWeather extends AbsAccuRequestHelper<WeatherInfo> {

    private final String mLocation;

    private final String mLanguage;

    private final WeatherInfo mBaseInfo;

    public AccuLocalWeather(Context appContext, String location, String language) {
        super(appContext);
        this.mLocation = location;
        this.mLanguage = language;
        // With only a key there is no base info, so parseGSon passes null to
        // ParserUtil.hasGeoPosition.
        mBaseInfo = null;
    }

    public AccuLocalWeather(Context appContext, WeatherInfo info, String language) {
        super(appContext);
        // The location key is read from the info right away, so info must not be null.
        this.mLocation = info.getLocation();
        this.mLanguage = language;
        mBaseInfo = info;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("localweather")
                .appendMethod(API_VERSION)
                .appendMethod(mLocation);

        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        builder.appendParam("details", "true");
        builder.appendParam("getPhotos", "true");
        builder.appendParam("metric", "true");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String jsonString) {
        // Status and headers are stored before the body is parsed, so they stay readable even if
        // parsing throws.
        setStatusCode(statusCode);
        setHeader(header);

        WeatherInfo weatherInfo = new WeatherInfo();
        AccuLocalWeatherGSon accuLocalWeatherGSon = new JsonParser<AccuLocalWeatherGSon>() {}.fromJson(jsonString);
        AccuParser.getLocalWeather(getAppContext(), weatherInfo, accuLocalWeatherGSon);
        if (ParserUtil.hasGeoPosition(mBaseInfo)) {
            weatherInfo.setLatitude(mBaseInfo.getLatitude());
            weatherInfo.setLongitude(mBaseInfo.getLongitude());
        }
        setResult(weatherInfo);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Hands over this request's own result, so the hourly forecast lands in the same
        // WeatherInfo. Call this only after parseResponse has set the result.
        return new AccuHourlyForecast(getAppContext(), getResult(), mLocation, mLanguage);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
