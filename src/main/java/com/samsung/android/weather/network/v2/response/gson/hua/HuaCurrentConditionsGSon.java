package com.samsung.android.weather.network.v2.response.gson.hua;

import com.samsung.android.weather.network.v2.response.gson.hua.sub.HuaTemperatureSummaryGSon;

public class HuaCurrentConditionsGSon {
    long EpochTime;
    String Link;
    String MobileLink;
    HuaCommonLocalGSon.Temperature RealFeelTemperature;
    String RelativeHumidity;
    HuaCommonLocalGSon.Temperature Temperature;
    HuaTemperatureSummaryGSon TemperatureSummary;
    int UVIndex;
    String UVIndexText;
    int WeatherIcon;
    String WeatherText;
    boolean DayTime;

    public long getEpochTime() {
        return EpochTime;
    }

    public String getLink() {
        return Link;
    }

    public String getMobileLink() {
        return MobileLink;
    }

    public HuaCommonLocalGSon.Temperature getRealFeelTemperature() {
        return RealFeelTemperature;
    }

    public String getRelativeHumidity() {
        return RelativeHumidity;
    }

    public HuaCommonLocalGSon.Temperature getTemperature() {
        return Temperature;
    }

    public HuaTemperatureSummaryGSon getTemperatureSummary() {
        return TemperatureSummary;
    }

    public int getUVIndex() {
        return UVIndex;
    }

    public String getUVIndexText() {
        return UVIndexText;
    }

    public int getWeatherIcon() {
        return WeatherIcon;
    }

    public String getWeatherText() {
        return WeatherText;
    }

    public boolean isDayTime() {
        return DayTime;
    }
}
