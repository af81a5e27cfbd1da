package com.samsung.android.weather.network.v2.response.gson.wni.sub;

public class WNIUrlGSon {
    String broadcast;
    String daily;
    String forecast;
    String hourly;
    String privacy;
    String tenmin;
    String tips;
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

    public String getTips() {
        return tips;
    }

    public String getIndex() {
        return index;
    }
}
