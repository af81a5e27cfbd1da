/*
 * Searches weathernews.jp by coordinates, takes the first hit as a WeatherInfo and chains a
 * WJPLocalWeather request that fetches the forecast for that location. It uses the same search
 * method and parameters as WJPGeoMarkerData. The differences are that the requested coordinates
 * overwrite the ones in the reply, and that the follow-up is a local-weather request, which
 * receives this WeatherInfo as its base.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WJPParser;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPGeoPosition extends AbsWJPRequestHelper<WeatherInfo> {

    private final String mLatitude;
    private final String mLongitude;
    private final String mLanguage;

    public WJPGeoPosition(Context context, String latitude, String longitude, String language) {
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
        builder.appendParam("lang", mLanguage.toUpperCase());
        builder.appendParam("ver", "2");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        List<WJPCommonLocalGSon> localGSon = new JsonParser<ArrayList<WJPCommonLocalGSon>>() {
        }.fromJson(body);

        WeatherInfo result = new WeatherInfo();
        // An empty reply array makes get(0) throw before status, headers or result are set.
        WJPParser.getGeoPosition(result, localGSon.get(0));

        setStatusCode(statusCode);
        setHeader(headers);

        // Keep the requested coordinates instead of the ones in the response
        if (!TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)) {
            // Both values must be non-empty; if either is missing, the coordinates parsed from the
            // reply stay in place.
            result.setLatitude(mLatitude);
            result.setLongitude(mLongitude);
        }
        setResult(result);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // WJPLocalWeather receives this WeatherInfo as its base, so its result takes these
        // coordinates when ParserUtil.hasGeoPosition reports the base as having them.
        return new WJPLocalWeather<>(getAppContext(), getResult(), mLanguage);
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }
}
