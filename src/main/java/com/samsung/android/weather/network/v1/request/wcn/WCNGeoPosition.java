/*
 * Fetches full local weather for a latitude and longitude, keeps it only if it passes the
 * availability check, and then chains a yesterday-weather request. The parse step and
 * getNextRequest share the stored result. The follow-up request is built from that WeatherInfo and
 * its location, so it depends on parseGSon having stored one.
 */
package com.samsung.android.weather.network.v1.request.wcn;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.ParserUtil;
import com.samsung.android.weather.network.v1.response.WCNParser;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WCNGeoPosition extends AbsWCNRequestHelper<WeatherInfo> {

    private final String mLon;
    private final String mLat;

    public WCNGeoPosition(Context context, String lat, String lon) {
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
        List<WCNCommonLocalGSon> commonLocalGSons = new ArrayList<>();
        // Array and single-object replies are both normalised into one list, judged by whether the
        // text starts with "[".
        if (response.startsWith("[")) {
            commonLocalGSons.addAll(new JsonParser<ArrayList<WCNCommonLocalGSon>>() {
            }.fromJson(response));
        } else {
            commonLocalGSons.add(new JsonParser<WCNCommonLocalGSon>() {
            }.fromJson(response));
        }

        WeatherInfo result = new WeatherInfo();
        WCNParser.getLocalWeather(result, commonLocalGSons.get(0));
        setStatusCode(statusCode);
        setHeader(header);

        // When the check fails, the result is not touched and keeps whatever it held before, which
        // is null for a fresh helper. Status and headers are still recorded.
        if (ParserUtil.isAvailable(result)) {
            result.setLatitude(mLat);
            result.setLongitude(mLon);
            setResult(result);
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        return new WCNYesterdayWeather<WeatherInfo>(getAppContext(), getResult(),
                getResult().getLocation());
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }
}
