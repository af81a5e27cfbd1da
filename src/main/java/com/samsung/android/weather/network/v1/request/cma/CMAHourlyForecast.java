/*
 * Requests the "forecast3h" data type for the areas of a request chain and hands the decoded
 * response to CMAParser.getHourlyForecast, together with the WeatherInfo objects from the previous
 * step. The result is that list or, in single mode, its first element. getNextRequest passes the
 * result and the unchanged area string to CMAAQI.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMACommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMAHourlyForecast<T> extends AbsCMARequestHelper<T>{

    private final String mLocation;
    /**
     * addAll copies references only, so the parser receives the same WeatherInfo instances the
     * previous step returned.
     */
    private final List<WeatherInfo> mInfoList = new ArrayList();
    private final boolean mIsMultiRequest;

    public CMAHourlyForecast(Context appContext, WeatherInfo weatherInfo, String location) {
        super(appContext);
        // A null argument is still added, giving a one-element list that holds null.
        mInfoList.add(weatherInfo);
        mLocation = location;
        mIsMultiRequest = false;
    }

    /**
     * locationList is an already joined area string, not a list.
     */
    public CMAHourlyForecast(Context appContext, List<WeatherInfo> weatherInfoList, String locationList) {
        super(appContext);
        mInfoList.addAll(weatherInfoList);
        mLocation = locationList;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "forecast3h");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String contents) {
        List<CMACommonLocalGSon> dataList = new JsonParser<ArrayList<CMACommonLocalGSon>>() {}.fromJson(contents);

        CMAParser.getHourlyForecast(mInfoList, dataList);
        setStatusCode(statusCode);
        setHeader(headers);
        // The result is mInfoList itself, not a copy.
        if (mIsMultiRequest) {
            setResult(mInfoList);
        } else if (!mInfoList.isEmpty()) {
            setResult(mInfoList.get(0));
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest) {
            // The raw List cast selects the list constructor, so the next step stays in multi
            // mode.
            return new CMAAQI(getAppContext(), (List) getResult(), mLocation);
        }
        // If no result was set, null is passed on as the WeatherInfo.
        return new CMAAQI(getAppContext(), (WeatherInfo) getResult(), mLocation);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
