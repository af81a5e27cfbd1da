package com.samsung.android.weather.network.v1.response.gson.cmaweather.sub;

/**
 * CMA's UV index: hint_24 its text.
 */
public class CMAUVIndexGSon {
    private String hint_24;

    public String getHint_24() { return hint_24; }
}
