/*
 * Requests current observations for one area or several and parses them into new WeatherInfo
 * objects, which start the forecast chain through CMADailyForecast. An area can come as an id, as
 * a WeatherInfo from the geo step, or as a list of ids joined into one string. In single mode the
 * first parsed entry becomes the result, and coordinates from a given WeatherInfo are copied onto
 * it.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.ParserUtil;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMACommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMALocalWeather<T> extends AbsCMARequestHelper<T> {

    /**
     * Not final, because the list constructor builds it up one id at a time.
     */
    private String mLocation;

    private final boolean mIsMultiRequest;
    /**
     * Set only by the WeatherInfo constructor; its coordinates are copied onto the parsed result.
     */
    private final WeatherInfo mBaseInfo;

    public CMALocalWeather(Context appContext, String location) {
        super(appContext);
        mLocation = location;
        mIsMultiRequest = false;
        mBaseInfo = null;
    }

    public CMALocalWeather(Context appContext, WeatherInfo info) {
        super(appContext);
        // info must be non-null, since its location is read here.
        mLocation = info.getLocation();
        mIsMultiRequest = false;
        mBaseInfo = info;
    }

    public CMALocalWeather(Context appContext, List<String> locationList) {
        super(appContext);
        // Joins the ids in list order with %7C, so ["a","b"] gives "a%7Cb". An empty list leaves
        // mLocation null.
        for (String location : locationList) {
            if (mLocation == null) {
                mLocation = location;
            } else {
                mLocation += "%7C" + location;
            }
        }
        mIsMultiRequest = true;
        mBaseInfo = null;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(CMALocalWeather.HOST);
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "observe");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String contents) {
        List<CMACommonLocalGSon> dataList = new JsonParser<ArrayList<CMACommonLocalGSon>>() {
        }.fromJson(contents);

        // Unlike the forecast steps, observations go into a new list, so earlier WeatherInfo
        // objects are not reused.
        List<WeatherInfo> weatherInfoList = new ArrayList<>();
        CMAParser.getLocalWeather(weatherInfoList, dataList);
        setStatusCode(statusCode);
        setHeader(headers);
        if (mIsMultiRequest) {
            setResult(weatherInfoList);
        } else if (!weatherInfoList.isEmpty()) {
            WeatherInfo info = weatherInfoList.get(0);
            // Without this, the coordinates from the geo step would be lost, because the parsed
            // info is a new object.
            if (ParserUtil.hasGeoPosition(mBaseInfo)) {
                info.setLatitude(mBaseInfo.getLatitude());
                info.setLongitude(mBaseInfo.getLongitude());
            }
            setResult(info);
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest) {
            // Passes the same area string, so the daily forecast asks for the same areas in the
            // same order.
            return new CMADailyForecast(getAppContext(), (List) getResult(), mLocation);
        }
        // If single mode parsed nothing, null is passed on as the WeatherInfo.
        return new CMADailyForecast(getAppContext(), (WeatherInfo) getResult(), mLocation);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
