package com.samsung.android.weather.network.v1.response.gson.cmaweather.sub;

/**
 * A CMA life index: i1 its kind (ct, yd, xc, co, pp), i4 its text.
 */
public class CMALifeIndexGSon {
    private String i1;
    private String i4;

    public String getI1() { return i1; }

    public String getI4() { return i4; }
}
