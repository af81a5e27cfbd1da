package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCLinksGSon {
    String web;
    String webAllergy;
    String webForecastDaily10;
    String webForecastHourly;
    String webRadar;
    String webCoronavirus;
    String webCoronavirusSources;

    public String getWeb() {
        return web;
    }

    public String getWebAllergy() {
        return webAllergy;
    }

    public String getWebForecastDaily10() {
        return webForecastDaily10;
    }

    public String getWebForecastHourly() {
        return webForecastHourly;
    }

    public String getWebRadar() {
        return webRadar;
    }

    public String getWebCoronavirus() {
        return webCoronavirus;
    }

    public String getWebCoronavirusSources() {
        return webCoronavirusSources;
    }
}
