package com.samsung.android.weather.network.v2.response.gson.wjp.sub;

public class WJPRowGSon {
    String city_EN;
    String city_JA;
    String code;
    String country_EN;
    String country_JA;
    String idx;
    String latitude;
    String longitude;
    String post;
    String state_EN;
    String state_JA;
    String status;

    public String getCity_EN() {
        return city_EN;
    }

    public String getCity_JA() {
        return city_JA;
    }

    public String getCode() {
        return code;
    }

    public String getCountry_EN() {
        return country_EN;
    }

    public String getCountry_JA() {
        return country_JA;
    }

    public String getIdx() {
        return idx;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPost() {
        return post;
    }

    public String getState_EN() {
        return state_EN;
    }

    public String getState_JA() {
        return state_JA;
    }

    public String getStatus() {
        return status;
    }
}
