/*
 * Requests full weather for one place id or several and turns the reply into WeatherInfo. The
 * reply covers observation, daily and hourly forecasts and links. The constructor picks "placeid"
 * or "placeids" in getUrl, and one object or an array in parseGSon. After parseResponse has stored
 * a result, getNextRequest checks the names and may return a TWCGeoLocalWeather built from the
 * returned coordinates.
 */
package com.samsung.android.weather.network.v1.request.twc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.TWCParser;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TWCLocalWeather extends AbsTWCRequestHelper<WeatherInfo> {

    private final boolean mIsMultiRequest;
    /**
     * In multi mode ids are joined with a plain ";" (ids "a" and "b" give "a;b"), unlike the "%3B"
     * used by the geo helpers; an empty list leaves it null.
     */
    private final String mLocation;
    private final String mLanguage;

    public TWCLocalWeather(Context context, String location, String language) {
        super(context);
        mLocation = location;
        mLanguage = language;
        mIsMultiRequest = false;
    }

    public TWCLocalWeather(Context context, List<String> locationList, String language) {
        super(context);
        String locations = null;
        for (String locationItem : locationList) {
            if (locations == null) {
                locations = locationItem;
            } else {
                locations = locations + ";" + locationItem;
            }
        }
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
        if (mIsMultiRequest) {
            builder.appendParam("placeids", mLocation);
        } else {
            builder.appendParam("placeid", mLocation);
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
        setStatusCode(statusCode);
        setHeader(headers);
        // Multi mode stores an ArrayList of WeatherInfo, which getNextRequest reads back with a
        // cast.
        if (mIsMultiRequest) {
            ArrayList<WeatherInfo> weatherInfoList = new ArrayList<WeatherInfo>();
            ArrayList<TWCCommonLocalGSon> localWeatherGSonList = new JsonParser<ArrayList<TWCCommonLocalGSon>>() {}.fromJson(response);
            if (TWCParser.getLocalWeather(getAppContext(), weatherInfoList, localWeatherGSonList)) {
                setResult(weatherInfoList);
            } else {
                setResult(null);
            }
        } else {
            WeatherInfo weatherInfo = new WeatherInfo();
            TWCCommonLocalGSon localWeatherGSon = new JsonParser<TWCCommonLocalGSon>() {}.fromJson(response);
            // A rejected reply leaves the result null; status and headers were already stored.
            if (TWCParser.getLocalWeather(getAppContext(), weatherInfo, localWeatherGSon)) {
                setResult(weatherInfo);
            } else {
                setResult(null);
            }
        }
    }

    // Results whose name consists only of digits are requested again by their coordinates.
    @Override
    public IRequestHelper getNextRequest() {
        // Every result must have a digits-only name; the first empty or other name stops the loop
        // and no follow-up is returned. For example, names "12345" and "Seoul" give null. An empty
        // list keeps the flag true and yields a follow-up with no locations.
        if (mIsMultiRequest) {
            boolean isNeedMoreRequest = true;
            List<Pair<String, String>> needMoreLocationList = new ArrayList<>();
            // Double cast, because T is WeatherInfo but multi mode stored an ArrayList.
            for (WeatherInfo minInfo : (List<WeatherInfo>) (Object) getResult()) {
                if (TextUtils.isEmpty(minInfo.getName()) || !TextUtils.isDigitsOnly(minInfo.getName())) {
                    isNeedMoreRequest = false;
                    break;
                }
                needMoreLocationList.add(new Pair<>(minInfo.getLatitude(), minInfo.getLongitude()));
            }
            if (isNeedMoreRequest) {
                return new TWCGeoLocalWeather(getAppContext(), needMoreLocationList, mLanguage);
            }
        } else {
            WeatherInfo weatherInfo = getResult();
            // A single result named "12345" leads to a follow-up using its returned latitude and
            // longitude; an empty name or a name like "Paris" yields null.
            if (!TextUtils.isEmpty(weatherInfo.getName()) && TextUtils.isDigitsOnly(weatherInfo.getName())) {
                return new TWCGeoLocalWeather(getAppContext(), weatherInfo.getLatitude(), weatherInfo.getLongitude(), mLanguage);
            }
        }
        return null;
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
