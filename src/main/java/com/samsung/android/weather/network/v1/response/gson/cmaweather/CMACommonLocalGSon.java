package com.samsung.android.weather.network.v1.response.gson.cmaweather;

import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMACurrentConditionGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMADailyForecastDataGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMAHourlyForecastDataGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMALifeIndexGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMAUVIndexGSon;

import java.util.List;

/**
 * One element of a CMA data answer (observe, forecast, index, uv ...): the city's info, or one
 * block of its data (c city names, l now, f days, j hours, t temperature, p air, i life index,
 * tqzs UV), which CMAParser joins to the city.
 */
public class CMACommonLocalGSon {
    private CityInfo cityinfo;
    private City c;
    private CMACurrentConditionGSon l;
    private Forecast f;
    private HourlyForecast j;
    private CMATempInfoGSon.Temp t;
    private Air p;
    private List<CMALifeIndexGSon> i;
    private CMAUVIndexGSon tqzs;

    public CityInfo getCityinfo() { return cityinfo; }

    public City getC() { return c; }

    public void setC(City c) { this.c = c; }

    public CMACurrentConditionGSon getL() { return l; }

    public void setL(CMACurrentConditionGSon l) { this.l = l; }

    public Forecast getF() { return f; }

    public void setF(Forecast f) { this.f = f; }

    public HourlyForecast getJ() { return j; }

    public void setJ(HourlyForecast j) { this.j = j; }

    public CMATempInfoGSon.Temp getT() { return t; }

    public void setT(CMATempInfoGSon.Temp t) { this.t = t; }

    public Air getP() { return p; }

    public void setP(Air p) { this.p = p; }

    public List<CMALifeIndexGSon> getI() { return i; }

    public void setI(List<CMALifeIndexGSon> i) { this.i = i; }

    public CMAUVIndexGSon getTqzs() { return tqzs; }

    public void setTqzs(CMAUVIndexGSon tqzs) { this.tqzs = tqzs; }

    public static class CityInfo {
        private String areaid;
        private String namecn;
        private String provcn;
        private String nationcn;
        private String lat;
        private String lon;
        private String time_zone;
        private String dst;
        private String time;

        public String getAreaid() { return areaid; }

        public String getNamecn() { return namecn; }

        public String getProvcn() { return provcn; }

        public String getNationcn() { return nationcn; }

        public String getLat() { return lat; }

        public String getLon() { return lon; }

        public String getTime_zone() { return time_zone; }

        public String getDst() { return dst; }

        public String getTime() { return time; }
    }

    /** The names: c2 English city, c3 city, c6/c7 English/local province, c8/c9 English/local country. */
    public static class City {
        private String c2;
        private String c3;
        private String c6;
        private String c7;
        private String c8;
        private String c9;

        public String getC2() { return c2; }

        public String getC3() { return c3; }

        public String getC6() { return c6; }

        public String getC7() { return c7; }

        public String getC8() { return c8; }

        public String getC9() { return c9; }
    }

    /** f0 the forecast's start (yyyyMMdd...), f1 its days. */
    public static class Forecast {
        private String f0;
        private List<CMADailyForecastDataGSon> f1;

        public String getF0() { return f0; }

        public List<CMADailyForecastDataGSon> getF1() { return f1; }
    }

    public static class HourlyForecast {
        private List<CMAHourlyForecastDataGSon> j1;

        public List<CMAHourlyForecastDataGSon> getJ1() { return j1; }
    }

    /** p2 the air quality index. */
    public static class Air {
        private String p2;

        public String getP2() { return p2; }
    }
}
