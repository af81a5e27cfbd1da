package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCForecastDayGSon {
    TWCDaynNightGSon day;
    long fcstValid;
    Integer maxTemp;
    Integer minTemp;
    String narrative;
    TWCDaynNightGSon night;

    public TWCDaynNightGSon getDay() {
        return day;
    }

    public long getFcstValid() {
        return fcstValid;
    }

    public Integer getMaxTemp() {
        return maxTemp;
    }

    public Integer getMinTemp() {
        return minTemp;
    }

    public String getNarrative() {
        return narrative;
    }

    public TWCDaynNightGSon getNight() {
        return night;
    }
}
