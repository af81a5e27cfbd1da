package com.samsung.android.weather.network.v2.response.gson.wjp.sub;

public class WJPLocGSon {
    String lat;
    String lon;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
