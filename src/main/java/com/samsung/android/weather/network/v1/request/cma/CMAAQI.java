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

/**
 * Air quality step, after the three-hour forecast and before the past weather: each city's AQI.
 */
public class CMAAQI<T> extends AbsCMARequestHelper<T> {

    private final String mLocation;
    private final List<WeatherInfo> mInfoList = new ArrayList<WeatherInfo>();
    private final boolean mIsMultiRequest;

    public CMAAQI(Context context, WeatherInfo info, String location) {
        super(context);
        mInfoList.add(info);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public CMAAQI(Context context, List<WeatherInfo> list, String location) {
        super(context);
        mInfoList.addAll(list);
        mLocation = location;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "air");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        List<CMACommonLocalGSon> gsonList = new JsonParser<ArrayList<CMACommonLocalGSon>>() {}.fromJson(body);

        CMAParser.getAQI(mInfoList, gsonList);
        setStatusCode(statusCode);
        setHeader(header);

        if (mIsMultiRequest) {
            setResult(mInfoList);
        } else if (!mInfoList.isEmpty()) {
            setResult(mInfoList.get(0));
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest) {
            return new CMAPastWeather(getAppContext(), (List) getResult(), mLocation);
        }
        return new CMAPastWeather(getAppContext(), (WeatherInfo) getResult(), mLocation);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
