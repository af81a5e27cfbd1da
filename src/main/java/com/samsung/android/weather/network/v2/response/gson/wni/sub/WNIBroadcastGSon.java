package com.samsung.android.weather.network.v2.response.gson.wni.sub;

public class WNIBroadcastGSon {
    String name;
    String weather_0_img;
    String weather_0_title;
    String weather_0_vod;

    public String getName() {
        return name;
    }

    public String getWeather_0_img() {
        return weather_0_img;
    }

    public String getWeather_0_title() {
        return weather_0_title;
    }

    public String getWeather_0_vod() {
        return weather_0_vod;
    }
}
