package com.samsung.android.weather.network.v2.response.gson.wcn;

public class WCNReportWrongCityGSon {
    String asis;
    String cityid;
    String code;
    String etc;
    String lat;
    String lon;
    String message;
    String tobe;

    public String getAsis() {
        return asis;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCode() {
        return code;
    }

    public String getEtc() {
        return etc;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getMessage() {
        return message;
    }

    public String getTobe() {
        return tobe;
    }
}
