package com.samsung.android.weather.common.weatherdb;

import android.content.Context;

import com.samsung.android.weather.common.base.utils.SLog;

/**
 * Picks how weather content is reached: direct database access or through a content resolver.
 */
public class WeatherContentQueryFactory {

    public final static int INTERNAL = 0; // using WeatherContentQuery
    public final static int CONTENT_RESOLVER = 1; // using WeatherContentQueryResolver

    private WeatherContentQueryFactory() {}

    /**
     * get IWeatherContentQuery instance
     *
     * @param DBType
     *            (WeatherContentQueryFactory.INTERNAL or WeatherContentQueryFactory.CONTENT_RESOLVER)
     * @param context
     *            (Context)
     * @return IWeatherContentQuery instance, or null for an unknown type
     */
    public static IWeatherContentQuery getInstance(int DBType, Context context) {
        SLog.d("", "DBType : " + DBType);
        // Only INTERNAL (0) and CONTENT_RESOLVER (1) are recognised; any other value is logged and
        // gives null, which callers must check.
        switch (DBType) {
        case INTERNAL:
            return WeatherContentQuery.getInstance(context);
        case CONTENT_RESOLVER:
            return WeatherContentQueryResolver.getInstance(context);
        }
        SLog.e("", "Unknown Type error type : " + DBType);
        return null;
    }

}
