/*
 * Calls the same forecast endpoint as WJPLocalWeather but turns the reply into BriefInfo marker
 * entries through WJPParser.getMarkerData. The constructor sets the mode: one location string, a
 * WeatherInfo whose location is used, or a list of locations joined with commas. In single mode
 * the first entry is the result. When the helper was built from a WeatherInfo, that entry is also
 * passed with the WeatherInfo to ParserUtil.replaceWeatherInfo. In list mode the whole list is
 * returned.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.ParserUtil;
import com.samsung.android.weather.network.v1.response.WJPParser;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPMarkerData<T> extends AbsWJPRequestHelper<T> {

    private String mLocation;
    private final String mLanguage;
    private final boolean mIsMultiRequest;
    /**
     * Set only by the WeatherInfo constructor; the other two leave it null, so parseGSon skips the
     * replaceWeatherInfo call for them.
     */
    private WeatherInfo mOrgin;

    public WJPMarkerData(Context context, String location, String language) {
        super(context);
        mLocation = location;
        mLanguage = language;
        mIsMultiRequest = false;
        mOrgin = null;
    }

    public WJPMarkerData(Context context, WeatherInfo orgin, String language) {
        super(context);
        mLocation = orgin.getLocation();
        mLanguage = language;
        mIsMultiRequest = false;
        mOrgin = orgin;
    }

    public WJPMarkerData(Context context, List<String> locations, String language) {
        super(context);
        // Join the locations into a comma-separated list
        for (String location : locations) {
            // Example: locations ["X", "Y"] give "X,Y"; an empty list leaves mLocation null.
            if (mLocation == null) {
                mLocation = location;
            } else {
                mLocation += "," + location;
            }
        }
        mLanguage = language;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost(HOST);
        builder.setPort(SSL_PORT);
        builder.appendMethod(METHOD_API + METHOD_FORECAST);
        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");
        builder.appendParam("lang", mLanguage.toUpperCase());
        builder.appendParam("ver", "2");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        List<WJPCommonLocalGSon> localGSon = new JsonParser<ArrayList<WJPCommonLocalGSon>>() {
        }.fromJson(body);

        List<BriefInfo> result = new ArrayList<>();
        WJPParser.getMarkerData(result, localGSon);

        // Only the first entry is passed on, which matches a single-location reply requested from
        // the WeatherInfo constructor; list mode and an empty reply skip this step.
        if (mOrgin != null && !mIsMultiRequest && !result.isEmpty()) {
            BriefInfo markerDataResult = result.get(0);
            ParserUtil.replaceWeatherInfo(mOrgin, markerDataResult);
        }

        setStatusCode(statusCode);
        setHeader(headers);

        if (mIsMultiRequest) {
            setResult(result);
        } else {
            // An empty reply sets no result, so in single mode getResult stays null.
            if (!result.isEmpty()) {
                setResult(result.get(0));
            }
        }
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
