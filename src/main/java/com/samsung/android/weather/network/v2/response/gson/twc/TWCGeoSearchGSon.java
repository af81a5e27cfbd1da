package com.samsung.android.weather.network.v2.response.gson.twc;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocationGSon;

public class TWCGeoSearchGSon {
    @SerializedName("location")
    TWCLocationGSon TWCLocationGSon;

    public TWCLocationGSon getTWCLocationGSon() {
        return TWCLocationGSon;
    }
}
