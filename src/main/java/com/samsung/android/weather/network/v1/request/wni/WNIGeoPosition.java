/*
 * Resolves a latitude and longitude to a place through the WNI forecast endpoint, then chains to a
 * forecast for that place. parseGSon builds a WeatherInfo from the first entry of the response.
 * When both coordinates were given, it overwrites the latitude and longitude with them.
 * getNextRequest passes that WeatherInfo to WNILocalWeather, which copies the same coordinates
 * onto the forecast it fetches.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.WNICommonLocalGSon;

import java.util.List;
import java.util.Map;

public class WNIGeoPosition extends AbsWNIRequestHelper<WeatherInfo> {
    private final String mLat;
    private final String mLon;

    public WNIGeoPosition(Context context, String lat, String lon) {
        super(context);
        mLat = lat;
        mLon = lon;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_FORECAST);

        builder.appendParam("lon", mLon);
        builder.appendParam("lat", mLat);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {

        List<WNICommonLocalGSon> localGSons = new JsonParser<List<WNICommonLocalGSon>>() {
        }.fromJson(response);

        WeatherInfo info = new WeatherInfo();
        WNIParser.getGeoPosition(info, localGSons.get(0));
        setStatusCode(statusCode);
        setHeader(header);
        // Both values must be non-empty. If either is null or empty, the coordinates written by
        // WNIParser are kept.
        if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
            info.setLatitude(mLat);
            info.setLongitude(mLon);
        }
        setResult(info);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // WNILocalWeather's WeatherInfo constructor takes the location code from this result and
        // keeps the object as the base info whose coordinates it copies.
        return new WNILocalWeather<>(getAppContext(), getResult());
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }

}
