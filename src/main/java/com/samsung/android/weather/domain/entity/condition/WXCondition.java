package com.samsung.android.weather.domain.entity.condition;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather at one time: the provider's icon code and the converted one, temperatures in
 * Celsius, its text and indices.
 */
public class WXCondition {
    private int externalCode;
    private int internalCode;
    private float temp;
    private float feelsLikeTemp;
    private float maxTemp;
    private float minTemp;
    private float yesterdayMaxTemp;
    private float yesterdayMinTemp;
    private String weatherText;
    private List<WXIndex> indexList = new ArrayList<>();

    public int getExternalCode() {
        return externalCode;
    }

    public int getInternalCode() {
        return internalCode;
    }

    public float getTemp() {
        return temp;
    }

    public float getFeelsLikeTemp() {
        return feelsLikeTemp;
    }

    public float getMaxTemp() {
        return maxTemp;
    }

    public float getMinTemp() {
        return minTemp;
    }

    public float getYesterdayMaxTemp() {
        return yesterdayMaxTemp;
    }

    public float getYesterdayMinTemp() {
        return yesterdayMinTemp;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public List<WXIndex> getIndexList() {
        return indexList;
    }

    public static class Builder {
        private final WXCondition condition = new WXCondition();

        public Builder setExternalCode(int externalCode) {
            condition.externalCode = externalCode;
            return this;
        }

        public Builder setInternalCode(int internalCode) {
            condition.internalCode = internalCode;
            return this;
        }

        public Builder setTemp(float temp) {
            condition.temp = temp;
            return this;
        }

        public Builder setFeelsLikeTemp(float feelsLikeTemp) {
            condition.feelsLikeTemp = feelsLikeTemp;
            return this;
        }

        public Builder setMaxTemp(float maxTemp) {
            condition.maxTemp = maxTemp;
            return this;
        }

        public Builder setMinTemp(float minTemp) {
            condition.minTemp = minTemp;
            return this;
        }

        public Builder setYesterdayMaxTemp(float yesterdayMaxTemp) {
            condition.yesterdayMaxTemp = yesterdayMaxTemp;
            return this;
        }

        public Builder setYesterdayMinTemp(float yesterdayMinTemp) {
            condition.yesterdayMinTemp = yesterdayMinTemp;
            return this;
        }

        public Builder setWeatherText(String weatherText) {
            condition.weatherText = weatherText;
            return this;
        }

        public Builder setIndexList(List<WXIndex> indexList) {
            condition.indexList = indexList;
            return this;
        }

        public WXCondition build() {
            return condition;
        }
    }
}
