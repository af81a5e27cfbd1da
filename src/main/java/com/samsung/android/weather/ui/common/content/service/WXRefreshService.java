package com.samsung.android.weather.ui.common.content.service;

import android.content.Context;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.usecase.WXURefresh;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

/**
 * The refreshes the refresh services run: each refreshes the weather of every saved location and
 * gives the keys refreshed.
 */
public class WXRefreshService {

    public static Maybe<List<String>> doRefreshDirect(Context context, int from) {
        return refresh(context, from);
    }

    /**
     * Runs only while auto refresh is on (AUTO_REFRESH_TIME other than 0); otherwise it completes
     * empty.
     */
    public static Maybe<List<String>> doRefreshAuto(Context context, int from) {
        return WXUSetting.get().getRxValue("AUTO_REFRESH_TIME")
                .filter(period -> {
                    SLog.d("", "auto refresh period : " + period);
                    return (int) period != 0;
                })
                .flatMap(period -> refresh(context, from));
    }

    private static Maybe<List<String>> refresh(Context context, int from) {
        return WXURefresh.get().refresh(context, from)
                .map(weathers -> {
                    List<String> keys = new ArrayList<>();
                    for (Weather weather : weathers) {
                        keys.add(weather.getLocation().getKey());
                    }
                    SLog.d("", "refreshed : " + keys);
                    return keys;
                });
    }
}
