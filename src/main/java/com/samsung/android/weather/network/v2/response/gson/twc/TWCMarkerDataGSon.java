package com.samsung.android.weather.network.v2.response.gson.twc;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLinksGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCObservationCurrentGSon;

public class TWCMarkerDataGSon {
    @SerializedName("v2fcstdaily7s")
    TWCCommonLocalGSon.DailyForecast TWCDailyForecastGSon;
    @SerializedName("v3-links")
    TWCLinksGSon TWCLinksGSon;
    @SerializedName("v3-location-point")
    TWCCommonLocalGSon.LocationPoint TWCLocationPointGSon;
    @SerializedName("v3-wx-observations-current")
    TWCObservationCurrentGSon TWCObservationCurrentGSon;

    public TWCCommonLocalGSon.DailyForecast getTWCDailyForecastGSon() {
        return TWCDailyForecastGSon;
    }

    public TWCLinksGSon getTWCLinksGSon() {
        return TWCLinksGSon;
    }

    public TWCCommonLocalGSon.LocationPoint getTWCLocationPointGSon() {
        return TWCLocationPointGSon;
    }

    public TWCObservationCurrentGSon getTWCObservationCurrentGSon() {
        return TWCObservationCurrentGSon;
    }
}
