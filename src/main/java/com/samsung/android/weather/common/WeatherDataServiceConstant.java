package com.samsung.android.weather.common;

/**
 * Request and notice types of the weather data service; a type travels as its ordinal (the
 * "request_type" of RetrieverData, WeatherCallbackFilter's types).
 */
public class WeatherDataServiceConstant {
    public enum TYPE {
        REFRESH,
        CURRENTLOC,
        LOCAL,
        LOCALLIST,
        AUTOCOMPLETE,
        SEARCH,
        GEOPOSITION,
        BRIEFDATA,
        MARKERDATA,
        GEOMARKERDATA,
        THEMELIST,
        BROADCASTLIST,
        MARKETVERSION,
        REPORTWRONGCITY,
        RECOMMEND,
        SETTING,
        ADD,
        REMOVE,
        CHANGEORDER,
        PERMISSION,
        OEMGRANT
    }

    private WeatherDataServiceConstant() {
    }
}
