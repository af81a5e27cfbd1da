package com.samsung.android.weather.network.v2.response.gson.wjp.sub.sub;

public class WJPSubDataGSon {
    String priority;
    String value;

    public String getPriority() {
        return priority;
    }

    public String getValue() {
        return value;
    }
}
