/*
 * First step of a two-request chain that searches weathernews.jp by latitude and longitude and
 * keeps the first hit as a WeatherInfo. getNextRequest then builds a WJPMarkerData forecast
 * request from that WeatherInfo and the same language. That marker request takes its location from
 * this result and passes the result to ParserUtil.replaceWeatherInfo together with the marker
 * entry.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WJPParser;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPGeoMarkerData extends AbsWJPRequestHelper<WeatherInfo> {

    private final String mLatitude;
    private final String mLongitude;
    private final String mLanguage;

    public WJPGeoMarkerData(Context context, String latitude, String longitude, String language) {
        super(context);
        mLatitude = latitude;
        mLongitude = longitude;
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_SEARCH);
        builder.appendParam("lon", mLongitude);
        builder.appendParam("lat", mLatitude);
        builder.appendParam("format", "JSON");
        // The language is sent upper-cased, so "en" becomes "EN"; a null language throws a
        // NullPointerException here.
        builder.appendParam("lang", mLanguage.toUpperCase());
        builder.appendParam("ver", "2");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        List<WJPCommonLocalGSon> localGSon = new JsonParser<ArrayList<WJPCommonLocalGSon>>() {
        }.fromJson(body);

        WeatherInfo result = new WeatherInfo();
        // Only the first search hit is used; an empty reply array makes get(0) throw, so no
        // status, headers or result are set.
        WJPParser.getGeoPosition(result, localGSon.get(0));

        setStatusCode(statusCode);
        setHeader(headers);
        setResult(result);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Call only after parseResponse, because getResult supplies the WeatherInfo whose location
        // the marker request uses.
        return new WJPMarkerData<>(getAppContext(), getResult(), mLanguage);
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
