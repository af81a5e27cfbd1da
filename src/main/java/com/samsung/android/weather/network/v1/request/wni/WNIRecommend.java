/*
 * Fetches the WNI recommended-city data and keeps it in shared preferences rather than in the
 * result. parseGSon saves the raw body and the current time through WeatherCommonPreferences, then
 * stores an empty RecommendInfo list. Callers therefore read the cities from the preferences, not
 * from getResult.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIRecommend extends AbsWNIRequestHelper<List<RecommendInfo>> {
    public WNIRecommend(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);

        // Unlike the other WNI helpers, no format parameter is added, and the body is saved
        // exactly as received.
        builder.appendMethod(METHOD_API + METHOD_RECOMMAND);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        // Stores the raw response as the recommended cities
        WeatherCommonPreferences.setRecommendCities(getAppContext(), response);
        // The time is saved right after the body, in epoch milliseconds, so it records when the
        // stored body was received.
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
