/*
 * First step of the local weather chain: it resolves a latitude/longitude pair to a location.
 * getNextRequest passes the resulting WeatherInfo whole to AccuLocalWeather, whose result in turn
 * feeds AccuHourlyForecast. Parsing fills a fresh WeatherInfo through AccuParser.getGeoPosition
 * and then overwrites its coordinates with the requested ones.
 */
package com.samsung.android.weather.network.v1.request.accu;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.AccuParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon;

import java.util.Map;

/**
 * It takes geoposition and returns the location key parameter
 * to retrieve location data.
 */
public class AccuGeoPosition extends AbsAccuRequestHelper<WeatherInfo> {

    private final String mLat;

    private final String mLon;

    private final String mLanguage;

    public AccuGeoPosition(Context appContext, String lat, String lon, String language) {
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

        builder.appendParam("q", mLat + "," + mLon);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String jsonString) {

        AccuLocationGSon accuLocationGSon = new JsonParser<AccuLocationGSon>() {}.fromJson(jsonString);

        WeatherInfo weatherInfo = new WeatherInfo();
        AccuParser.getGeoPosition(weatherInfo, accuLocationGSon);

        setStatusCode(statusCode);
        setHeader(header);

        // TextUtils.isEmpty treats null and "" alike. The requested coordinates replace the parsed
        // ones only when both are present, so a lone latitude is never paired with a parsed
        // longitude.
        if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
            weatherInfo.setLatitude(mLat);
            weatherInfo.setLongitude(mLon);
        }

        setResult(weatherInfo);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Passes the WeatherInfo itself rather than just its location key, so AccuLocalWeather can
        // carry these coordinates into its own result. If this is called before parseResponse, the
        // AccuLocalWeather constructor's info.getLocation() throws NullPointerException.
        return new AccuLocalWeather(getAppContext(), getResult(), mLanguage);
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }
}
