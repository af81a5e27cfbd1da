/*
 * Resolves a latitude/longitude pair to a location on the geo host, returns it as a WeatherInfo,
 * and starts a brief-data chain for that location. getUrl rounds both coordinates before adding
 * them. parseGSon fills a new WeatherInfo through CMAParser.getGeoPosition. getNextRequest builds
 * CMABriefData from the resolved location string.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMAGeoPositionGSon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class CMAGeoMarkerData extends AbsCMARequestHelper<WeatherInfo> {

    private final String mLat;
    private final String mLon;

    public CMAGeoMarkerData(Context appContext, String lat, String lon) {
        super(appContext);
        mLat = lat;
        mLon = lon;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST_FOR_GEO);
        builder.setProtocol("http");
        builder.appendMethod("ag9/");

        // Rounds to five decimals with HALF_DOWN, so "37.1234567" becomes 37.12346 and "1.234565"
        // becomes 1.23456. A non-numeric string makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal BDLat = new BigDecimal(mLat).setScale(5, RoundingMode.HALF_DOWN);
        BigDecimal BDLon = new BigDecimal(mLon).setScale(5, RoundingMode.HALF_DOWN);
        // The value passes through float before printing, and lon is added before lat.
        builder.appendParam("lon", String.valueOf(BDLon.floatValue()));
        builder.appendParam("lat", String.valueOf(BDLat.floatValue()));
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String contents) {
        CMAGeoPositionGSon data = new JsonParser<CMAGeoPositionGSon>() {}.fromJson(contents);
        WeatherInfo info = new WeatherInfo();
        CMAParser.getGeoPosition(info, data);
        setStatusCode(statusCode);
        setHeader(headers);
        // The server status is kept as is, and the request coordinates are not copied into the
        // result.
        setResult(info);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Needs parseGSon to have run first, because getResult is null until then.
        return new CMABriefData(getAppContext(), getResult().getLocation());
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
