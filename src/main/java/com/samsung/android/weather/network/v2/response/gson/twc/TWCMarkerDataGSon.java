package com.samsung.android.weather.network.v2.response.gson.twc;

import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLinksGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCObservationCurrentGSon;

public class TWCMarkerDataGSon {
    TWCCommonLocalGSon.DailyForecast TWCDailyForecastGSon;
    TWCLinksGSon TWCLinksGSon;
    TWCCommonLocalGSon.LocationPoint TWCLocationPointGSon;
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
