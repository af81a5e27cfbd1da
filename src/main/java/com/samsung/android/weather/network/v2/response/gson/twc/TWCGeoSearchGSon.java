package com.samsung.android.weather.network.v2.response.gson.twc;

import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocationGSon;

public class TWCGeoSearchGSon {
    TWCLocationGSon TWCLocationGSon;

    public TWCLocationGSon getTWCLocationGSon() {
        return TWCLocationGSon;
    }
}
