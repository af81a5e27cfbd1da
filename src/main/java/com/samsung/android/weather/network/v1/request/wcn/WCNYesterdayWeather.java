/*
 * Builds a yesterday-weather request for the api.cn-weathernews.cn host and turns its JSON reply
 * into WeatherInfo results. The caller supplies either one WeatherInfo or a list of them, plus a
 * location string that is sent as the loc parameter. parseGSon passes the caller's own WeatherInfo
 * objects and the parsed entries to WCNParser.getYesterdayWeather. It then publishes those same
 * objects, as the whole list for the list constructor or as the first element for the single
 * constructor.
 */
package com.samsung.android.weather.network.v1.request.wcn;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WCNParser;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WCNYesterdayWeather<T> extends AbsWCNRequestHelper<T> {

    /**
     * Holds the caller's WeatherInfo objects; the published result is these same objects, not new
     * ones.
     */
    private final List<WeatherInfo> mInfoList = new ArrayList<>();
    private final boolean mIsMultiRequest;
    private final String mLocation;

    public WCNYesterdayWeather(Context context, WeatherInfo info, String location) {
        super(context);
        mInfoList.add(info);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public WCNYesterdayWeather(Context context, List<WeatherInfo> infoList, String location) {
        super(context);
        mInfoList.addAll(infoList);
        mLocation = location;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("api.cn-weathernews.cn");
        builder.appendMethod("api/yesterday.cgi");
        builder.appendParam("loc", mLocation);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        // The response is either a JSON array or a single object
        List<WCNCommonLocalGSon> localGSon = new ArrayList<>();
        // A body starting with '[' is read as an array; any other body is read as one object and
        // wrapped in a one-element list, so WCNParser always receives a list.
        if (body.startsWith("[")) {
            localGSon.addAll(new JsonParser<ArrayList<WCNCommonLocalGSon>>() {}.fromJson(body));
        } else {
            localGSon.add(new JsonParser<WCNCommonLocalGSon>() {}.fromJson(body));
        }
        setStatusCode(statusCode);
        setHeader(headers);

        if (mIsMultiRequest) {
            WCNParser.getYesterdayWeather(mInfoList, localGSon);
            setResult(mInfoList);
        } else {
            // With the single-info constructor the list holds exactly one entry, so the result is
            // that entry rather than the list.
            if (!mInfoList.isEmpty()) {
                WCNParser.getYesterdayWeather(mInfoList, localGSon);
                setResult(mInfoList.get(0));
            }
        }
    }

    @Override
    public String getTag() {
        return "YESTERDAYWEATHER";
    }
}
