package com.samsung.android.weather.network.v2.response.gson.wcn.sub;

public class WCNDayGSon {
    String maxt;
    String mint;
    String pop;
    String pop_day;
    String pop_night;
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

    public String getPop() {
        return pop;
    }

    public String getPop_day() {
        return pop_day;
    }

    public String getPop_night() {
        return pop_night;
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
