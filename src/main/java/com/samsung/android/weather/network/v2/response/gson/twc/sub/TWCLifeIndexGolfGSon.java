package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCLifeIndexGolfGSon {
    TWCGolfIndex1HourGSon TWCGolfIndex1HourGSon;

    public TWCGolfIndex1HourGSon getTWCGolfIndex1HourGSon() {
        return TWCGolfIndex1HourGSon;
    }
}
