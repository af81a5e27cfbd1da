package com.samsung.android.weather.network.v2.response.gson.wni.sub;

public class WNIDayGSon {
    String maxt;
    String mint;
    String pm10;
    String pm10Level;
    String pm25;
    String pm25Level;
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

    public String getPm10Level() {
        return pm10Level;
    }

    public String getPm25() {
        return pm25;
    }

    public String getPm25Level() {
        return pm25Level;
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
