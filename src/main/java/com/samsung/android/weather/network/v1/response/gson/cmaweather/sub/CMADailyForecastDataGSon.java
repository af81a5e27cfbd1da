package com.samsung.android.weather.network.v1.response.gson.cmaweather.sub;

/**
 * A CMA forecast day: fa/fb day/night icon, fc/fd high/low, fe/ff day/night wind direction code,
 * fg/fh day/night wind force, fi "sunrise|sunset".
 */
public class CMADailyForecastDataGSon {
    private String fa;
    private String fb;
    private String fc;
    private String fd;
    private String fe;
    private String ff;
    private String fg;
    private String fh;
    private String fi;

    public String getFa() { return fa; }

    public String getFb() { return fb; }

    public String getFc() { return fc; }

    public String getFd() { return fd; }

    public String getFe() { return fe; }

    public String getFf() { return ff; }

    public String getFg() { return fg; }

    public String getFh() { return fh; }

    public String getFi() { return fi; }
}
