package com.samsung.android.weather.network.v2.response.gson.wcn.sub;

public class WCNHourGSon {
    String aqi;
    String date;
    String hour;
    String pop;
    String temp;
    String wdir;
    String wndpow;
    String wspd;
    String wx;

    public String getAqi() {
        return aqi;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public String getPop() {
        return pop;
    }

    public String getTemp() {
        return temp;
    }

    public String getWdir() {
        return wdir;
    }

    public String getWndpow() {
        return wndpow;
    }

    public String getWspd() {
        return wspd;
    }

    public String getWx() {
        return wx;
    }
}
