package com.samsung.android.weather.network.v1.response.gson.twc;

import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocationGSon;

import java.util.List;

/**
 * TWC's search and autocomplete answer: the locations found.
 */
public class TWCSearchGSon {
    List<TWCLocationGSon> TWCLocationGSon;

    public List<TWCLocationGSon> getTWCLocationGSon() {
        return TWCLocationGSon;
    }
}
