package com.samsung.android.weather.network.v2.response.gson.accu;

import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon.Value;

/**
 * One hour of the ACCU hourly forecast.
 */
public class AccuHourlyForecastGSon {
    private long EpochDateTime;
    private int WeatherIcon;
    private String IconPhrase;
    private boolean IsDaylight;
    private Value Temperature;
    private Wind Wind;
    private int RelativeHumidity;
    private int PrecipitationProbability;
    private String MobileLink;

    public long getEpochDateTime() { return EpochDateTime; }

    public int getWeatherIcon() { return WeatherIcon; }

    public String getIconPhrase() { return IconPhrase; }

    public boolean isDaylight() { return IsDaylight; }

    public Value getTemperature() { return Temperature; }

    public Wind getWind() { return Wind; }

    public int getRelativeHumidity() { return RelativeHumidity; }

    public int getPrecipitationProbability() { return PrecipitationProbability; }

    public String getMobileLink() { return MobileLink; }

    public static class Wind {
        private Value Speed;
        private Value Direction;

        public Value getSpeed() { return Speed; }

        public Value getDirection() { return Direction; }
    }
}
