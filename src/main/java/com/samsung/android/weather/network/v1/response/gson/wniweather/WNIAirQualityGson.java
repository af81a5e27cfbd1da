package com.samsung.android.weather.network.v1.response.gson.wniweather;

import com.samsung.android.weather.network.v1.response.gson.wniweather.sub.WNIAirQualityStateGson;

import java.util.List;

/**
 * WNI's air quality answer: the states and cities with their days.
 */
public class WNIAirQualityGson {
    List<WNIAirQualityStateGson> state_city;

    public List<WNIAirQualityStateGson> getState_city() {
        return state_city;
    }
}
