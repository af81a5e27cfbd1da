package com.samsung.android.weather.network.v1.response.gson.cmaweather.sub;

/**
 * A CMA forecast period: ja icon, jb/jc high/low, jh start and ji end (yyyyMMddHHmmss).
 */
public class CMAHourlyForecastDataGSon {
    private String ja;
    private String jb;
    private String jc;
    private String jh;
    private String ji;

    public String getJa() { return ja; }

    public String getJb() { return jb; }

    public String getJc() { return jc; }

    public String getJh() { return jh; }

    public String getJi() { return ji; }
}
