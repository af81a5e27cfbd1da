package com.samsung.android.weather.network.v2.response.gson.wjp.sub;

public class WJPRecommendCityGSon {
    String city_en;
    String city_ja;
    String country_en;
    String country_ja;
    String loc;
    String state_en;
    String state_ja;

    public String getCity_en() {
        return city_en;
    }

    public String getCity_ja() {
        return city_ja;
    }

    public String getCountry_en() {
        return country_en;
    }

    public String getCountry_ja() {
        return country_ja;
    }

    public String getLoc() {
        return loc;
    }

    public String getState_en() {
        return state_en;
    }

    public String getState_ja() {
        return state_ja;
    }
}
