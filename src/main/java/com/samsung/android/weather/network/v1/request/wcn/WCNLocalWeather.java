/*
 * Requests local weather for one location code or a batch of them, and returns a single
 * WeatherInfo or a list depending on which constructor was used. T is only cast to, so the caller
 * must pick T to match the mode. In both modes the next request is a yesterday-weather lookup that
 * uses the same location string and the parsed result.
 */
package com.samsung.android.weather.network.v1.request.wcn;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WCNParser;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WCNLocalWeather<T> extends AbsWCNRequestHelper<T> {

    private String mLocation;
    private final boolean mIsMultiRequest;

    public WCNLocalWeather(Context context, String location) {
        super(context);
        mLocation = location;
        mIsMultiRequest = false;
    }

    /**
     * Codes are joined with "%2C", an already-encoded comma, so ["A", "B"] gives "A%2CB".
     * mLocation is not final because it is built up here, and an empty list leaves it null.
     */
    public WCNLocalWeather(Context context, List<String> locations) {
        super(context);
        for (String location : locations) {
            if (mLocation == null) {
                mLocation = location;
            } else {
                mLocation += "%2C" + location;
            }
        }
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_FORECAST);
        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        List<WeatherInfo> result = new ArrayList<>();
        List<WCNCommonLocalGSon> commonLocalGSons = new ArrayList<>();
        if (response.startsWith("[")) {
            commonLocalGSons.addAll(new JsonParser<ArrayList<WCNCommonLocalGSon>>() {
            }.fromJson(response));
        } else {
            commonLocalGSons.add(new JsonParser<WCNCommonLocalGSon>() {
            }.fromJson(response));
        }

        // Every entry of the reply goes through the parser into the one list, whichever mode is
        // active.
        WCNParser.getLocalWeather(result, commonLocalGSons);
        setStatusCode(statusCode);
        setHeader(header);

        if (mIsMultiRequest) {
            setResult((T) result);
        } else {
            // In single mode, an empty list leaves the result at its previous value instead of
            // storing null.
            if (!result.isEmpty()) {
                setResult((T) result.get(0));
            }
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest) {
            return new WCNYesterdayWeather<T>(getAppContext(), (List<WeatherInfo>) getResult(),
                    mLocation);
        } else {
            return new WCNYesterdayWeather<T>(getAppContext(), (WeatherInfo) getResult(), mLocation);
        }
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
