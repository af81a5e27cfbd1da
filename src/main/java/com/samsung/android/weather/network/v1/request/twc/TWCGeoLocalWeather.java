/*
 * Requests current observation, daily and hourly forecasts and links for one coordinate pair or
 * several, and turns the reply into WeatherInfo. One constructor stores a single "lat,lon"
 * geocode; the other joins several pairs into one value. mIsMultiRequest selects the query
 * parameter name in getUrl, and in parseGSon it chooses between one JSON object and an array.
 * TWCLocalWeather returns this helper from getNextRequest to query again by coordinates.
 */
package com.samsung.android.weather.network.v1.request.twc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.TWCParser;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TWCGeoLocalWeather extends AbsTWCRequestHelper<WeatherInfo> {

    private final boolean mIsMultiRequest;
    /**
     * Kept only in single mode, so parseGSon can copy the requested coordinates onto the result.
     */
    private final String mLat;
    private final String mLon;
    private final String mLocation;
    private final String mLanguage;

    public TWCGeoLocalWeather(Context context, String lat, String lon, String language) {
        super(context);
        mLat = lat;
        mLon = lon;
        mLocation = lat + "," + lon;
        mLanguage = language;
        mIsMultiRequest = false;
    }

    public TWCGeoLocalWeather(Context context, List<Pair<String, String>> locationList, String language) {
        super(context);
        String locations = null;
        for (Pair<String, String> locationItem : locationList) {
            // Pairs are joined with the percent-encoded semicolon "%3B"; ("37.5","127.0") and
            // ("35.1","129.0") give "37.5,127.0%3B35.1,129.0". An empty list leaves the value
            // null.
            if (locations == null) {
                locations = locationItem.first + "," + locationItem.second;
            } else {
                locations = locations + "%3B" + locationItem.first + "," + locationItem.second;
            }
        }
        // Multi mode has no single coordinate pair to copy onto a result.
        mLat = null;
        mLon = null;
        mLocation = locations;
        mLanguage = language;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost(HOST);
        builder.appendMethod(API_VERSION).appendMethod("aggcommon");
        builder.appendMethod(PATH_SUB_LOCATION).appendSubMethod(PATH_SUB_OBSERVATION)
                .appendSubMethod(PATH_SUB_DAILY).appendSubMethod(PATH_SUB_HOURLY).appendSubMethod(PATH_SUB_LINKS);
        // The parameter name must match the mode: "geocodes" carries the joined list, "geocode" a
        // single pair.
        if (mIsMultiRequest) {
            builder.appendParam("geocodes", mLocation);
        } else {
            builder.appendParam("geocode", mLocation);
        }
        builder.appendParam("units", API_UNITS);
        builder.appendParam("language", mLanguage);
        builder.appendParam("format", API_FORMAT);
        builder.appendParam("par", API_PARTNER);
        builder.appendParam("apiKey", API_KEY);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String response) {
        // Status and headers are stored before parsing, so they are kept even when the result ends
        // up null.
        setStatusCode(statusCode);
        setHeader(headers);
        if (mIsMultiRequest) {
            ArrayList<WeatherInfo> weatherInfoList = new ArrayList<WeatherInfo>();
            // Multi mode parses a JSON array, and the stored result is an ArrayList even though T
            // is WeatherInfo.
            ArrayList<TWCCommonLocalGSon> geoLocationWeatherGSonList = new JsonParser<ArrayList<TWCCommonLocalGSon>>() {}.fromJson(response);
            // When TWCParser reports failure, the result is null rather than a partly filled list.
            if (TWCParser.getLocalWeather(getAppContext(), weatherInfoList, geoLocationWeatherGSonList)) {
                setResult(weatherInfoList);
            } else {
                setResult(null);
            }
        } else {
            WeatherInfo geoLocationWeatherInfo = new WeatherInfo();
            TWCCommonLocalGSon geoLocationWeatherGSon = new JsonParser<TWCCommonLocalGSon>() {}.fromJson(response);
            if (TWCParser.getLocalWeather(getAppContext(), geoLocationWeatherInfo, geoLocationWeatherGSon)) {
                // Copies the requested coordinates onto the result, but only when both are
                // non-empty.
                if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
                    geoLocationWeatherInfo.setLatitude(mLat);
                    geoLocationWeatherInfo.setLongitude(mLon);
                }
                setResult(geoLocationWeatherInfo);
            } else {
                setResult(null);
            }
        }
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
