package com.samsung.android.weather.network.v2.response.gson.wjp.sub;

public class WJPUrlGSon {
    String broadcast;
    String daily;
    String forecast;
    String hourly;
    String privacy;
    String tenmin;
    String index;

    public String getBroadcast() {
        return broadcast;
    }

    public String getDaily() {
        return daily;
    }

    public String getForecast() {
        return forecast;
    }

    public String getHourly() {
        return hourly;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getTenmin() {
        return tenmin;
    }

    public String getIndex() {
        return index;
    }
}
