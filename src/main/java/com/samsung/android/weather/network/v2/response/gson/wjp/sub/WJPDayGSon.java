package com.samsung.android.weather.network.v2.response.gson.wjp.sub;

public class WJPDayGSon {
    String maxt;
    String mint;
    String pm10;
    String pm25;
    String pop;
    String wx_day;
    String wx_night;
    String mon;
    String day;

    public String getMaxt() {
        return maxt;
    }

    public String getMint() {
        return mint;
    }

    public String getPm10() {
        return pm10;
    }

    public String getPm25() {
        return pm25;
    }

    public String getPop() {
        return pop;
    }

    public String getWx_day() {
        return wx_day;
    }

    public String getWx_night() {
        return wx_night;
    }

    public String getMon() {
        return mon;
    }

    public String getDay() {
        return day;
    }
}
