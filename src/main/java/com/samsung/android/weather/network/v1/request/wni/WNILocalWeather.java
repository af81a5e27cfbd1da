/*
 * Requests WNI forecasts for one or more location codes and yields either a single WeatherInfo or
 * a list, depending on which constructor was used. The list constructor joins the codes into one
 * loc parameter and sets multi-request mode. The WeatherInfo constructor keeps that object so its
 * coordinates can be copied onto the parsed forecast. T is chosen by the caller and must match the
 * mode: WeatherInfo for single, List<WeatherInfo> for multi.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.ParserUtil;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.WNICommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNILocalWeather<T> extends AbsWNIRequestHelper<T> {
    /**
     * This field is not final because the list constructor builds it up across the loop.
     */
    private String mLocation;
    private final WeatherInfo mBaseInfo;
    private final boolean mIsMultiRequest;

    public WNILocalWeather(Context context, String location) {
        super(context);
        mLocation = location;
        mBaseInfo = null;
        mIsMultiRequest = false;
    }

    public WNILocalWeather(Context context, List<String> locations) {
        super(context);
        mBaseInfo = null;
        // Joins the locations with an encoded comma
        for (String loc : locations) {
            // The first code starts the string and each later one is added after %2C, so [A, B, C]
            // gives A%2CB%2CC. An empty list leaves the field null.
            if (mLocation == null) {
                mLocation = loc;
            } else {
                mLocation += "%2C" + loc;
            }
        }
        mIsMultiRequest = true;
    }

    public WNILocalWeather(Context context, WeatherInfo info) {
        super(context);
        mBaseInfo = info;
        mLocation = info.getLocation();
        mIsMultiRequest = false;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_FORECAST);

        // The value is appended as stored; in the joined form the separators are already encoded.
        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {

        List<WNICommonLocalGSon> localGSons = new JsonParser<ArrayList<WNICommonLocalGSon>>() {
        }.fromJson(response);

        List<WeatherInfo> result = new ArrayList<>();
        WNIParser.getLocalWeather(result, localGSons);
        setStatusCode(statusCode);
        setHeader(header);
        // Multi mode stores the whole list, even when it is empty.
        if (mIsMultiRequest) {
            setResult(result);
        } else if (!result.isEmpty()) {
            // Single mode keeps the first forecast. If the list is empty, no result is set and
            // getResult returns whatever was stored before, which is null if nothing was.
            WeatherInfo info = result.get(0);
            // Coordinates are copied from the base info only when ParserUtil reports that it has a
            // position. This way a forecast fetched after WNIGeoPosition keeps the requested
            // coordinates.
            if (ParserUtil.hasGeoPosition(mBaseInfo)) {
                info.setLatitude(mBaseInfo.getLatitude());
                info.setLongitude(mBaseInfo.getLongitude());
            }
            setResult(info);
        }
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
