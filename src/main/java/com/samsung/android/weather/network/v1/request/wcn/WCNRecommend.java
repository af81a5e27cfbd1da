/*
 * Fetches the recommended-cities payload and saves the raw response text, plus the time of saving,
 * in shared preferences instead of parsing it here. The helper's own result is an empty list.
 */
package com.samsung.android.weather.network.v1.request.wcn;

import android.content.Context;

import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WCNRecommend extends AbsWCNRequestHelper<List<RecommendInfo>> {

    public WCNRecommend(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        // No format parameter is sent, unlike in the forecast and search requests.
        builder.appendMethod(API + METHOD_RECOMMAND);

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        WeatherCommonPreferences.setRecommendCities(getAppContext(), response);
        // The stored time is wall-clock milliseconds from System.currentTimeMillis, taken when the
        // reply is handled.
        WeatherCommonPreferences.setRecommendUpdateTime(getAppContext(), System.currentTimeMillis());

        List<RecommendInfo> result = new ArrayList<>();
        setStatusCode(statusCode);
        setHeader(header);
        setResult(result);
    }

    @Override
    public String getTag() {
        return null;
    }
}
