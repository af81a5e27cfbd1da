package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCDaynNightGSon {
    int pop;
    String precipType;
    String qpf;
    String snowQpf;
    int iconCode;
    String phrase32char;

    public int getPop() {
        return pop;
    }

    public String getPrecipType() {
        return precipType;
    }

    public String getQpf() {
        return qpf;
    }

    public String getSnowQpf() {
        return snowQpf;
    }

    public int getIconCode() {
        return iconCode;
    }

    public String getPhrase32char() {
        return phrase32char;
    }
}
