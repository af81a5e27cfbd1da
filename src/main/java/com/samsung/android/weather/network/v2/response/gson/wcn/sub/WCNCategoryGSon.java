package com.samsung.android.weather.network.v2.response.gson.wcn.sub;

import com.samsung.android.weather.network.v2.response.gson.wcn.sub.sub.WCNSubDataGSon;

public class WCNCategoryGSon {
    WCNSubDataGSon aqi;
    WCNSubDataGSon humi;
    WCNSubDataGSon idx_airpolution;
    WCNSubDataGSon idx_allergy;
    WCNSubDataGSon idx_carwash;
    WCNSubDataGSon idx_cloth;
    WCNSubDataGSon idx_cold;
    WCNSubDataGSon idx_cosmetic;
    WCNSubDataGSon idx_dry;
    WCNSubDataGSon idx_fishing;
    WCNSubDataGSon idx_traffic;
    WCNSubDataGSon pm10;
    WCNSubDataGSon pm25;
    WCNSubDataGSon running_idx;
    WCNSubDataGSon sunrise;
    WCNSubDataGSon sunset;
    WCNSubDataGSon uvi;

    public WCNSubDataGSon getAqi() {
        return aqi;
    }

    public WCNSubDataGSon getHumi() {
        return humi;
    }

    public WCNSubDataGSon getIdx_airpolution() {
        return idx_airpolution;
    }

    public WCNSubDataGSon getIdx_allergy() {
        return idx_allergy;
    }

    public WCNSubDataGSon getIdx_carwash() {
        return idx_carwash;
    }

    public WCNSubDataGSon getIdx_cloth() {
        return idx_cloth;
    }

    public WCNSubDataGSon getIdx_cold() {
        return idx_cold;
    }

    public WCNSubDataGSon getIdx_cosmetic() {
        return idx_cosmetic;
    }

    public WCNSubDataGSon getIdx_dry() {
        return idx_dry;
    }

    public WCNSubDataGSon getIdx_fishing() {
        return idx_fishing;
    }

    public WCNSubDataGSon getIdx_traffic() {
        return idx_traffic;
    }

    public WCNSubDataGSon getPm10() {
        return pm10;
    }

    public WCNSubDataGSon getPm25() {
        return pm25;
    }

    public WCNSubDataGSon getRunning_idx() {
        return running_idx;
    }

    public WCNSubDataGSon getSunrise() {
        return sunrise;
    }

    public WCNSubDataGSon getSunset() {
        return sunset;
    }

    public WCNSubDataGSon getUvi() {
        return uvi;
    }
}
