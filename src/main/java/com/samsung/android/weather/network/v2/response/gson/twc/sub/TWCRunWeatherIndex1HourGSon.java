package com.samsung.android.weather.network.v2.response.gson.twc.sub;

import java.util.List;

public class TWCRunWeatherIndex1HourGSon {
    List<String> longRunWeatherCategory;
    List<Integer> longRunWeatherIndex;
    List<String> shortRunWeatherCategory;
    List<Integer> shortRunWeatherIndex;

    public List<String> getLongRunWeatherCategory() {
        return longRunWeatherCategory;
    }

    public List<Integer> getLongRunWeatherIndex() {
        return longRunWeatherIndex;
    }

    public List<String> getShortRunWeatherCategory() {
        return shortRunWeatherCategory;
    }

    public List<Integer> getShortRunWeatherIndex() {
        return shortRunWeatherIndex;
    }
}
