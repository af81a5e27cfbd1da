package com.samsung.android.weather.network.v2.response.gson.wcn.sub;

public class WCNUrlGSon {
    String daily;
    String forecast;
    String hourly;
    String privacy;
    String index;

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

    public String getIndex() {
        return index;
    }
}
