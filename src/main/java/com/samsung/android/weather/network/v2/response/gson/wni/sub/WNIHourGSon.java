package com.samsung.android.weather.network.v2.response.gson.wni.sub;

public class WNIHourGSon {
    String date;
    String hour;
    String humi;
    String pm25Level;
    String pm25f;
    String pop;
    String prec;
    String temp;
    String wdir_360;
    String wspd;
    String wx;

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public String getHumi() {
        return humi;
    }

    public String getPm25Level() {
        return pm25Level;
    }

    public String getPm25f() {
        return pm25f;
    }

    public String getPop() {
        return pop;
    }

    public String getPrec() {
        return prec;
    }

    public String getTemp() {
        return temp;
    }

    public String getWdir_360() {
        return wdir_360;
    }

    public String getWspd() {
        return wspd;
    }

    public String getWx() {
        return wx;
    }
}
