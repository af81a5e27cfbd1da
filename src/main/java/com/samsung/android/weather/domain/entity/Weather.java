package com.samsung.android.weather.domain.entity;

import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.observation.WXCurrentObservation;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather of one location: now, by the hour and by the day, and the provider it came from.
 */
public class Weather {
    private WXLocation location;
    private WXCurrentObservation currentObservation;
    private List<WXHourlyObservation> hourlyObservations = new ArrayList<>();
    private List<WXDailyObservation> dailyObservations = new ArrayList<>();
    private String providerName;
    private String hasIdx;

    public WXLocation getLocation() {
        return location;
    }

    public WXCurrentObservation getCurrentObservation() {
        return currentObservation;
    }

    public List<WXHourlyObservation> getHourlyObservations() {
        return hourlyObservations;
    }

    public List<WXDailyObservation> getDailyObservations() {
        return dailyObservations;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getHasIdx() {
        return hasIdx;
    }

    public static class Builder {
        private final Weather weather = new Weather();

        public Builder() {
        }

        public Builder(Weather from) {
            weather.location = from.location;
            weather.currentObservation = from.currentObservation;
            weather.hourlyObservations = from.hourlyObservations;
            weather.dailyObservations = from.dailyObservations;
            weather.providerName = from.providerName;
            weather.hasIdx = from.hasIdx;
        }

        public Builder setLocation(WXLocation location) {
            weather.location = location;
            return this;
        }

        public Builder setCurrentObservation(WXCurrentObservation currentObservation) {
            weather.currentObservation = currentObservation;
            return this;
        }

        public Builder setHourlyObservations(List<WXHourlyObservation> hourlyObservations) {
            weather.hourlyObservations = hourlyObservations;
            return this;
        }

        public Builder setDailyObservations(List<WXDailyObservation> dailyObservations) {
            weather.dailyObservations = dailyObservations;
            return this;
        }

        public Builder setProviderName(String providerName) {
            weather.providerName = providerName;
            return this;
        }

        public Builder setHasIdx(String hasIdx) {
            weather.hasIdx = hasIdx;
            return this;
        }

        public Weather build() {
            return weather;
        }
    }
}
