package com.samsung.android.weather.network.v2.response.gson.wjp;

import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPRecommendCityGSon;

import java.util.List;

public class WJPRecommendGSon {
    List<WJPRecommendCityGSon> cities;

    public List<WJPRecommendCityGSon> getCities() {
        return cities;
    }
}
