package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCLifeIndexPollenGSon {
    TWCPollenForecast12HourGSon TWCPollenForecast12HourGSon;

    public TWCPollenForecast12HourGSon getTWCPollenForecast12HourGSon() {
        return TWCPollenForecast12HourGSon;
    }
}
