package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCObservationCurrentGSon {
    String dayOrNight;
    int iconCode;
    int relativeHumidity;
    long sunriseTimeUtc;
    long sunsetTimeUtc;
    int temperature;
    int temperatureFeelsLike;
    int temperatureMax24Hour;
    int temperatureMaxSince7Am;
    int temperatureMin24Hour;
    String uvDescription;
    int uvIndex;
    String validTimeLocal;
    long validTimeUtc;
    String wxPhraseLong;

    public String getDayOrNight() {
        return dayOrNight;
    }

    public int getIconCode() {
        return iconCode;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public long getSunriseTimeUtc() {
        return sunriseTimeUtc;
    }

    public long getSunsetTimeUtc() {
        return sunsetTimeUtc;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getTemperatureFeelsLike() {
        return temperatureFeelsLike;
    }

    public int getTemperatureMax24Hour() {
        return temperatureMax24Hour;
    }

    public int getTemperatureMaxSince7Am() {
        return temperatureMaxSince7Am;
    }

    public int getTemperatureMin24Hour() {
        return temperatureMin24Hour;
    }

    public String getUvDescription() {
        return uvDescription;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public String getValidTimeLocal() {
        return validTimeLocal;
    }

    public long getValidTimeUtc() {
        return validTimeUtc;
    }

    public String getWxPhraseLong() {
        return wxPhraseLong;
    }
}
