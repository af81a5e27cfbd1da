package com.samsung.android.weather.network.v1.response.gson.cmaweather;

import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMAPastTempGSon;

import java.util.List;

/**
 * One city of a CMA past weather answer: its days, today first and yesterday last.
 */
public class CMAPastWeatherGSon {
    private List<CMAPastTempGSon> p;

    public List<CMAPastTempGSon> getP() { return p; }
}
