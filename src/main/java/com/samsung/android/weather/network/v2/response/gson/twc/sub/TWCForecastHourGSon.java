package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCForecastHourGSon {
    String dayInd;
    long fcstValid;
    String golfCategory;
    Integer golfIndex;
    int iconCode;
    String phrase32char;
    int pop;
    int rh;
    int temp;
    String wdirCardinal;
    int wspd;

    public String getDayInd() {
        return dayInd;
    }

    public long getFcstValid() {
        return fcstValid;
    }

    public String getGolfCategory() {
        return golfCategory;
    }

    public Integer getGolfIndex() {
        return golfIndex;
    }

    public int getIconCode() {
        return iconCode;
    }

    public String getPhrase32char() {
        return phrase32char;
    }

    public int getPop() {
        return pop;
    }

    public int getRh() {
        return rh;
    }

    public int getTemp() {
        return temp;
    }

    public String getWdirCardinal() {
        return wdirCardinal;
    }

    public int getWspd() {
        return wspd;
    }
}
