package com.samsung.android.weather.network.v1.response.gson.cmaweather.sub;

/**
 * CMA's observation: l1 temperature, l3 wind force, l4 wind direction code, l5 icon.
 */
public class CMACurrentConditionGSon {
    private String l1;
    private String l3;
    private String l4;
    private String l5;

    public String getL1() { return l1; }

    public String getL3() { return l3; }

    public String getL4() { return l4; }

    public String getL5() { return l5; }
}
