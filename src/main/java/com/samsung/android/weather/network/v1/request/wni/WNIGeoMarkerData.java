/*
 * First step of a two-request chain for map markers. It asks the WNI forecast endpoint for the
 * place at a latitude and longitude and stores a WeatherInfo describing that place. getNextRequest
 * then returns a WNIMarkerData for the location code that was found. The caller must ask for the
 * next request only after parseGSon has set the result, because it reads
 * getResult().getLocation().
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.WNICommonLocalGSon;

import java.util.List;
import java.util.Map;

public class WNIGeoMarkerData extends AbsWNIRequestHelper<WeatherInfo> {
    final private String mLat;
    final private String mLon;

    public WNIGeoMarkerData(Context context, String lat, String lon) {
        super(context);
        mLat = lat;
        mLon = lon;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {

        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_FORECAST);
        // lon is appended before lat, and both are passed exactly as given to the constructor.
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
        // Only the first element is used, so the response must hold at least one entry; get(0) on
        // an empty list throws.
        WNIParser.getGeoPosition(info, localGSons.get(0));
        setStatusCode(statusCode);
        setHeader(header);
        setResult(info);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // This uses the single-location constructor, so the follow-up request stores one BriefInfo
        // rather than a list.
        return new WNIMarkerData<>(getAppContext(), getResult().getLocation());
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
