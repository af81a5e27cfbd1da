package com.samsung.android.weather.network.v2.response.gson.wjp.sub;

public class WJPAreaGSon {
    String engName;
    String localizedName;

    public String getEngName() {
        return engName;
    }

    public String getLocalizedName() {
        return localizedName;
    }
}
