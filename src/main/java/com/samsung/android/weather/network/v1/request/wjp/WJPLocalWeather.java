/*
 * Requests the weathernews.jp forecast for one or several location codes and turns the JSON array
 * reply into WeatherInfo objects through WJPParser.getLocalWeather. The constructor chooses the
 * mode. A single location string gives a plain single request. A base WeatherInfo gives a single
 * request that uses the base's location and hands the base to ParserUtil.replaceWeatherInfo with
 * the parsed result. A list of locations is joined with commas into one multi-location call. In
 * multi mode the whole list is the result; otherwise only the first parsed entry is.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.ParserUtil;
import com.samsung.android.weather.network.v1.response.WJPParser;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPLocalWeather<T> extends AbsWJPRequestHelper<T> {

    /**
     * Not final because the list constructor builds it step by step; for an empty list it stays
     * null.
     */
    private String mLocation;
    private final String mLanguage;
    private final boolean mIsMultiRequest;
    /**
     * Non-null only with the WeatherInfo constructor; parseGSon uses it as the source of
     * coordinates and in the replaceWeatherInfo call.
     */
    private final WeatherInfo mBaseInfo;

    public WJPLocalWeather(Context context, String location, String language) {
        super(context);
        mLocation = location;
        mLanguage = language;
        mIsMultiRequest = false;
        mBaseInfo = null;
    }

    public WJPLocalWeather(Context context, WeatherInfo baseInfo, String language) {
        super(context);
        mLocation = baseInfo.getLocation();
        mLanguage = language;
        mIsMultiRequest = false;
        mBaseInfo = baseInfo;
    }

    public WJPLocalWeather(Context context, List<String> locations, String language) {
        super(context);
        mBaseInfo = null;
        // Join the locations into a comma-separated list
        for (String location : locations) {
            // Example: ["A", "B", "C"] yields "A,B,C", because the first item sets the value and
            // each later item appends a comma and itself.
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

        List<WeatherInfo> result = new ArrayList<>();
        WJPParser.getLocalWeather(result, localGSon);

        setStatusCode(statusCode);
        setHeader(headers);

        if (mIsMultiRequest) {
            setResult(result);
        } else {
            // An empty reply sets no result, so in single mode getResult stays null.
            if (!result.isEmpty()) {
                WeatherInfo weatherInfo = result.get(0);
                if (mBaseInfo != null) {
                    // The base coordinates replace the parsed ones only when the base has a geo
                    // position, which keeps the coordinates that WJPGeoPosition requested.
                    if (ParserUtil.hasGeoPosition(mBaseInfo)) {
                        weatherInfo.setLatitude(mBaseInfo.getLatitude());
                        weatherInfo.setLongitude(mBaseInfo.getLongitude());
                    }
                    // The coordinates are copied first, so replaceWeatherInfo already sees the
                    // parsed info with its final coordinates.
                    ParserUtil.replaceWeatherInfo(mBaseInfo, weatherInfo);
                }
                setResult(weatherInfo);
            }
        }
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
