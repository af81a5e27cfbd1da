/*
 * Resolves a latitude/longitude pair to a location on the geo host and passes the resulting
 * WeatherInfo to CMALocalWeather. getUrl rounds both coordinates to five decimals. parseGSon fills
 * a new WeatherInfo, reports 204 when no location came back, and copies the caller's own
 * coordinates into the result.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMAGeoPositionGSon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class CMAGeoPosition extends AbsCMARequestHelper<WeatherInfo> {

    private final String mLat;
    private final String mLon;

    public CMAGeoPosition(Context appContext, String lat, String lon) {
        super(appContext);
        mLat = lat;
        mLon = lon;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST_FOR_GEO);
        builder.setProtocol("http");
        builder.appendMethod("ag9/");

        // HALF_DOWN at five decimals: "37.1234567" becomes 37.12346. A non-numeric string throws
        // NumberFormatException here.
        BigDecimal BDLat = new BigDecimal(mLat).setScale(5, RoundingMode.HALF_DOWN);
        BigDecimal BDLon = new BigDecimal(mLon).setScale(5, RoundingMode.HALF_DOWN);
        builder.appendParam("lon", String.valueOf(BDLon.floatValue()));
        builder.appendParam("lat", String.valueOf(BDLat.floatValue()));
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String contents) {
        CMAGeoPositionGSon data = new JsonParser<CMAGeoPositionGSon>() {}.fromJson(contents);
        WeatherInfo info = new WeatherInfo();
        CMAParser.getGeoPosition(info, data);
        // A null or empty location becomes status 204 whatever the server sent, so a 200 response
        // with no resolvable place is reported as 204.
        if (info.getLocation() == null || info.getLocation().isEmpty()) {
            setStatusCode(204);
        } else {
            setStatusCode(statusCode);
        }
        setHeader(headers);
        // Copies the request strings unrounded, for example "37.1234567" rather than the 37.12346
        // that was sent. The copy is skipped if either string is null or empty.
        if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
            info.setLatitude(mLat);
            info.setLongitude(mLon);
        }

        setResult(info);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Passes the whole WeatherInfo so CMALocalWeather can take its location and keep its
        // coordinates.
        return new CMALocalWeather(getAppContext(), getResult());
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }
}
