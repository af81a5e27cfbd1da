package com.samsung.android.weather.persistence.source.remote.service.forecast.twc.impl;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.network.v2.request.twc.retrofit.TwcSearchRetrofitService;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocationGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCCommonLocalGSon;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.TwcReviser;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes what The Weather Channel's answers (TWC) lack: the provider's name on the weather; on
 * devices that check disputed areas (isDisputedArea), no country for a place the answer marks as
 * disputed.
 */
public class TwcReviserImpl implements TwcReviser {
    private final boolean isDisputedArea;
    private final boolean isLimitedDisputedArea;

    public TwcReviserImpl(boolean isDisputedArea, boolean isLimitedDisputedArea) {
        this.isDisputedArea = isDisputedArea;
        this.isLimitedDisputedArea = isLimitedDisputedArea;
    }

    public TwcReviserImpl(boolean isDisputedArea, boolean isLimitedDisputedArea, String salesCode) {
        this(isDisputedArea, isLimitedDisputedArea);
    }

    @Override
    public Weather revise(Weather weather, TWCCommonLocalGSon gson) {
        return new Weather.Builder(weather)
                .setLocation(revise(weather.getLocation(), gson.getTWCLocationPointGSon().getLocation()))
                .setProviderName("TWC")
                .build();
    }

    @Override
    public List<Weather> revise(List<Weather> weathers, List<TWCCommonLocalGSon> gsons) {
        List<Weather> revised = new ArrayList<>();
        for (int i = 0; i < weathers.size(); i++) {
            revised.add(revise(weathers.get(i), gsons.get(i)));
        }
        return revised;
    }

    @Override
    public List<WXLocation> reviseSearch(List<WXLocation> locations, TwcSearchRetrofitService.SearchResult gson) {
        List<WXLocation> revised = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            revised.add(revise(locations.get(i), gson.getTWCLocationGSon().get(i)));
        }
        return revised;
    }

    private WXLocation revise(WXLocation location, TWCLocationGSon place) {
        if ((isDisputedArea || isLimitedDisputedArea) && place.isDisputedArea()) {
            return new WXLocation.Builder(location).setCountryName("").build();
        }
        return location;
    }
}
