/*
 * Requests the forecast for a latitude and longitude and condenses the first entry of the reply
 * into a BriefInfo for a map marker. The request's own coordinates are written onto the result
 * after parsing.
 */
package com.samsung.android.weather.network.v1.request.wcn;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WCNParser;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WCNGeoMarkerData extends AbsWCNRequestHelper<WeatherInfo> {
    private final String mLon;
    private final String mLat;

    public WCNGeoMarkerData(Context context, String lat, String lon) {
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
        BriefInfo result = new BriefInfo();
        List<WCNCommonLocalGSon> commonLocalGSons = new ArrayList<>();
        // The service may answer with an array or with a single object. Only a reply whose very
        // first character is "[" is read as an array, and either way the data ends up in one list.
        if (response.startsWith("[")) {
            commonLocalGSons.addAll(new JsonParser<ArrayList<WCNCommonLocalGSon>>() {
            }.fromJson(response));
        } else {
            commonLocalGSons.add(new JsonParser<WCNCommonLocalGSon>() {
            }.fromJson(response));
        }
        // Only the first entry is used; an empty array leaves nothing at index 0, and get(0)
        // throws.
        WCNParser.getMarkerData(result, commonLocalGSons.get(0));
        setStatusCode(statusCode);
        setHeader(header);
        // Set after the parser runs, so the coordinates that were requested replace any the parser
        // wrote.
        result.setLatitude(mLat);
        result.setLongitude(mLon);
        setResult(result);
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
