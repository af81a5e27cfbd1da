package com.samsung.android.weather.network.v1.response.gson.cmaweather;

/**
 * One city of a CMA temperature answer: t1 the high, t2 the low.
 */
public class CMATempInfoGSon {
    private Temp t;

    public Temp getT() { return t; }

    public static class Temp {
        private String t1;
        private String t2;

        public String getT1() { return t1; }

        public String getT2() { return t2; }
    }
}
