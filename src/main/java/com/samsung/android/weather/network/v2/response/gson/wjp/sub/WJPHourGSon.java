package com.samsung.android.weather.network.v2.response.gson.wjp.sub;

public class WJPHourGSon {
    String day;
    String hour;
    String hpop;
    String mon;
    String pm25f;
    String prec;
    String temp;
    String wdir;
    String wspd;
    String wx;

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    public String getHpop() {
        return hpop;
    }

    public String getMon() {
        return mon;
    }

    public String getPm25f() {
        return pm25f;
    }

    public String getPrec() {
        return prec;
    }

    public String getTemp() {
        return temp;
    }

    public String getWdir() {
        return wdir;
    }

    public String getWspd() {
        return wspd;
    }

    public String getWx() {
        return wx;
    }
}
