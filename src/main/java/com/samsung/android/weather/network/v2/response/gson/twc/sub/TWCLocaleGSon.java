package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCLocaleGSon {
    String locale1;
    String locale2;

    public String getLocale1() {
        return locale1;
    }

    public String getLocale2() {
        return locale2;
    }
}
