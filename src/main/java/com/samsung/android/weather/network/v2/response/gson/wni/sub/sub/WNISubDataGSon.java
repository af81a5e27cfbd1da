package com.samsung.android.weather.network.v2.response.gson.wni.sub.sub;

public class WNISubDataGSon {
    String level;
    String priority;
    String value;

    public String getLevel() {
        return level;
    }

    public String getPriority() {
        return priority;
    }

    public String getValue() {
        return value;
    }
}
