package com.samsung.android.weather.network.v2.response.gson.wni;

import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIRecommendCityGSon;

import java.util.List;

public class WNIRecommendGSon {
    List<WNIRecommendCityGSon> cities;

    public List<WNIRecommendCityGSon> getCities() {
        return cities;
    }
}
