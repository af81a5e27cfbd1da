/*
 * Fetches the recommended-city data from weathernews.jp and stores the raw reply body in
 * WeatherCommonPreferences, together with the time it was saved; the request result is a new empty
 * list.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;

import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPRecommend extends AbsWJPRequestHelper<List<RecommendInfo>> {

    public WJPRecommend(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_RECOMMAND);
        // No format parameter is added here, unlike the other weathernews.jp requests.
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        // The body is stored unparsed and regardless of the status code, before the status and
        // headers are recorded.
        WeatherCommonPreferences.setRecommendCities(getAppContext(), body);
        // The update time is the current epoch time in milliseconds, taken right after the body is
        // stored.
        WeatherCommonPreferences.setRecommendUpdateTime(getAppContext(), System.currentTimeMillis());

        List<RecommendInfo> result = new ArrayList<>();

        setStatusCode(statusCode);
        setHeader(headers);
        setResult(result);
    }

    @Override
    public String getTag() {
        return null;
    }
}
