package com.samsung.android.weather.network.v2.response.gson.wcn.sub;

public class WCNCityGSon {
    String cityCn;
    String cityEn;
    String code;
    String countryCn;
    String countryEn;
    String lat;
    String lon;
    String stateCn;
    String stateEn;

    public String getCityCn() {
        return cityCn;
    }

    public String getCityEn() {
        return cityEn;
    }

    public String getCode() {
        return code;
    }

    public String getCountryCn() {
        return countryCn;
    }

    public String getCountryEn() {
        return countryEn;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getStateCn() {
        return stateCn;
    }

    public String getStateEn() {
        return stateEn;
    }
}
