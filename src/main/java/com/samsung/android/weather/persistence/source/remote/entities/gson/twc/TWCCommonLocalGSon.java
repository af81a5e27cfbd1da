package com.samsung.android.weather.persistence.source.remote.entities.gson.twc;

/**
 * A TWC weather answer (the weather library's, keyed by the parts of the aggregate path) with the
 * air quality of the place, asked after it.
 */
public class TWCCommonLocalGSon extends com.samsung.android.weather.network.v2.response.gson.twc.TWCCommonLocalGSon {
    private transient TWCAQIGSon aqi;

    public TWCAQIGSon getAqi() {
        return aqi;
    }

    public void setAqi(TWCAQIGSon aqi) {
        this.aqi = aqi;
    }
}
