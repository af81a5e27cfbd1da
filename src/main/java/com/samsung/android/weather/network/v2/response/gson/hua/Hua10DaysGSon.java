package com.samsung.android.weather.network.v2.response.gson.hua;

import com.samsung.android.weather.network.v2.response.gson.hua.sub.HuaDailyForecastGSon;

import java.util.List;

public class Hua10DaysGSon {
    List<HuaDailyForecastGSon> DailyForecasts;

    public List<HuaDailyForecastGSon> getDailyForecasts() {
        return DailyForecasts;
    }
}
