package com.samsung.android.weather.network.v2.response.gson.wjp;

public class WJPCurrentVersionGSon {
    String version;

    public String getVersion() {
        return version;
    }
}
