package com.samsung.android.weather.network.v1.response.gson.wniweather.sub;

import java.util.List;

/**
 * A state or city of WNI's air quality answer.
 */
public class WNIAirQualityStateGson {
    String id;
    String state_city_name;
    List<WNIAirQualityIndexGson> day;

    public String getId() {
        return id;
    }

    public String getState_city_name() {
        return state_city_name;
    }

    public List<WNIAirQualityIndexGson> getDay() {
        return day;
    }
}
