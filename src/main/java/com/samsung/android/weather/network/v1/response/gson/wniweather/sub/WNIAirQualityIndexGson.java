package com.samsung.android.weather.network.v1.response.gson.wniweather.sub;

import com.google.gson.annotations.SerializedName;

/**
 * One day of WNI's air quality: each level as text.
 */
public class WNIAirQualityIndexGson {
    String pm10;
    @SerializedName("pm2.5")
    String pm25;
    String yellowdust;
    String o3;
    String uv;

    public String getPm10() {
        return pm10;
    }

    public String getPm25() {
        return pm25;
    }

    public String getYellowdust() {
        return yellowdust;
    }

    public String getO3() {
        return o3;
    }

    public String getUv() {
        return uv;
    }
}
