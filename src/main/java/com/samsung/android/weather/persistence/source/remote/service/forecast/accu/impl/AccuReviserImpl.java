package com.samsung.android.weather.persistence.source.remote.service.forecast.accu.impl;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes what AccuWeather's answers lack: the provider's name on the weather; on devices that
 * check disputed areas (isDisputedArea), no country for a location whose country is disputed.
 */
public class AccuReviserImpl {
    private final boolean isDisputedArea;
    private final boolean isLimitedDisputedArea;

    public AccuReviserImpl(boolean isDisputedArea, boolean isLimitedDisputedArea) {
        this.isDisputedArea = isDisputedArea;
        this.isLimitedDisputedArea = isLimitedDisputedArea;
    }

    public Weather revise(Weather weather, String disputedCountryId) {
        return new Weather.Builder(weather)
                .setLocation(revise(weather.getLocation(), disputedCountryId))
                .setProviderName("ACC")
                .build();
    }

    public List<WXLocation> reviseSearch(List<WXLocation> locations, List<String> countryIds) {
        List<WXLocation> revised = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            revised.add(revise(locations.get(i), countryIds.get(i)));
        }
        return revised;
    }

    private WXLocation revise(WXLocation location, String countryId) {
        if ((isDisputedArea || isLimitedDisputedArea) && "TW".equals(countryId)) {
            return new WXLocation.Builder(location).setCountryName("").build();
        }
        return location;
    }
}
