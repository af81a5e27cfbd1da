package com.samsung.android.weather.persistence.source.remote.entities.gson.twc;

import com.google.gson.annotations.SerializedName;

/**
 * TWC's air quality of a place (v3/wx/globalAirQuality): the index and its category on the scale
 * asked for.
 */
public class TWCAQIGSon {
    @SerializedName("globalairquality")
    private GlobalAirQuality globalAirQuality;

    public GlobalAirQuality getGlobalAirQuality() {
        return globalAirQuality;
    }

    public static class GlobalAirQuality {
        private int airQualityIndex;
        private String airQualityCategory;
        private int airQualityCategoryIndex;

        public int getAirQualityIndex() {
            return airQualityIndex;
        }

        public String getAirQualityCategory() {
            return airQualityCategory;
        }

        public int getAirQualityCategoryIndex() {
            return airQualityCategoryIndex;
        }
    }
}
