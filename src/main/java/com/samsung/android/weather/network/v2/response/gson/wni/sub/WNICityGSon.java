package com.samsung.android.weather.network.v2.response.gson.wni.sub;

public class WNICityGSon {
    String ecity;
    String ecountry;
    String estate;
    String kcity;
    String kcountry;
    String kstate;
    String lat;
    String lon;
    String region_key;

    public String getEcity() {
        return ecity;
    }

    public String getEcountry() {
        return ecountry;
    }

    public String getEstate() {
        return estate;
    }

    public String getKcity() {
        return kcity;
    }

    public String getKcountry() {
        return kcountry;
    }

    public String getKstate() {
        return kstate;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getRegion_key() {
        return region_key;
    }
}
