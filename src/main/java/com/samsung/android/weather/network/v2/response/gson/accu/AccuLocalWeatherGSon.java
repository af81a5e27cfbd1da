package com.samsung.android.weather.network.v2.response.gson.accu;

import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuDailyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon.Value;

import java.util.List;

/**
 * The ACCU local weather of one location: the location, its current conditions and the daily
 * forecast summary.
 */
public class AccuLocalWeatherGSon {
    private AccuLocationGSon Location;
    private CurrentConditions CurrentConditions;
    private ForecastSummary ForecastSummary;

    public AccuLocationGSon getLocation() { return Location; }

    public CurrentConditions getCurrentConditions() { return CurrentConditions; }

    public ForecastSummary getForecastSummary() { return ForecastSummary; }

    public static class CurrentConditions {
        private long EpochTime;
        private String WeatherText;
        private int WeatherIcon;
        private boolean IsDayTime;
        private Value Temperature;
        private Value RealFeelTemperature;
        private String RelativeHumidity;
        private float UVIndex;
        private String UVIndexText;
        private String MobileLink;

        public long getEpochTime() { return EpochTime; }

        public String getWeatherText() { return WeatherText; }

        public int getWeatherIcon() { return WeatherIcon; }

        public boolean isDayTime() { return IsDayTime; }

        public Value getTemperature() { return Temperature; }

        public Value getRealFeelTemperature() { return RealFeelTemperature; }

        public String getRelativeHumidity() { return RelativeHumidity; }

        public float getUVIndex() { return UVIndex; }

        public String getUVIndexText() { return UVIndexText; }

        public String getMobileLink() { return MobileLink; }
    }

    public static class ForecastSummary {
        private List<AccuDailyForecastGSon> DailyForecasts;

        public List<AccuDailyForecastGSon> getDailyForecasts() { return DailyForecasts; }
    }
}
