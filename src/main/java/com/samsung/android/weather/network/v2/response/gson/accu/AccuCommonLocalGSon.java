package com.samsung.android.weather.network.v2.response.gson.accu;

import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon.GeoPosition;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon.Value;

/**
 * One city of the ACCU top cities' current conditions.
 */
public class AccuCommonLocalGSon {
    private String Key;
    private String LocalizedName;
    private String EnglishName;
    private GeoPosition GeoPosition;
    private String IsDayTime;
    private int WeatherIcon;
    private Temperature Temperature;

    public String getKey() { return Key; }

    public String getLocalizedName() { return LocalizedName; }

    public String getEnglishName() { return EnglishName; }

    public GeoPosition getGeoPosition() { return GeoPosition; }

    public String getIsDayTime() { return IsDayTime; }

    public int getWeatherIcon() { return WeatherIcon; }

    public Temperature getTemperature() { return Temperature; }

    public static class Temperature {
        private Value Metric;

        public Value getMetric() { return Metric; }
    }
}
