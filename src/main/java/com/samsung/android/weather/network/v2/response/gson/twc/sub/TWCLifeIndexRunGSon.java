package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCLifeIndexRunGSon {
    TWCRunWeatherIndex1HourGSon TWCRunWeatherIndex1HourGSon;

    public TWCRunWeatherIndex1HourGSon getTWCRunWeatherIndex1HourGSon() {
        return TWCRunWeatherIndex1HourGSon;
    }
}
