package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCTopCitiesResponseGSon {
    String city;
    String dayOrNight;
    int iconCode;
    String latitude;
    String longitude;
    String placeId;
    int temperature;

    public String getCity() {
        return city;
    }

    public String getDayOrNight() {
        return dayOrNight;
    }

    public int getIconCode() {
        return iconCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getTemperature() {
        return temperature;
    }
}
