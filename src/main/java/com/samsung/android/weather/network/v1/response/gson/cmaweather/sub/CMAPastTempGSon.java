package com.samsung.android.weather.network.v1.response.gson.cmaweather.sub;

/**
 * A CMA past day: pc the high, pd the low.
 */
public class CMAPastTempGSon {
    private String pc;
    private String pd;

    public String getPc() { return pc; }

    public String getPd() { return pd; }
}
