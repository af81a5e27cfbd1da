package com.samsung.android.weather.network.v2.response.gson.wni.sub;

public class WNIRecommendCityGSon {
    String city_en;
    String city_ko;
    String country_en;
    String country_ko;
    String loc;
    String state_en;
    String state_ko;

    public String getCity_en() {
        return city_en;
    }

    public String getCity_ko() {
        return city_ko;
    }

    public String getCountry_en() {
        return country_en;
    }

    public String getCountry_ko() {
        return country_ko;
    }

    public String getLoc() {
        return loc;
    }

    public String getState_en() {
        return state_en;
    }

    public String getState_ko() {
        return state_ko;
    }
}
