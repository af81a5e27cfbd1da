package com.samsung.android.weather.network.v2.response.gson.wcn.sub.sub;

public class WCNSubDataGSon {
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
