package com.samsung.android.weather.persistence.source.remote.service.forecast.twc;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.network.v2.request.twc.retrofit.TwcSearchRetrofitService;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCCommonLocalGSon;

import java.util.List;

/**
 * Completes the mapped weather and places with what the TWC answers they came from tell.
 */
public interface TwcReviser {
    Weather revise(Weather weather, TWCCommonLocalGSon gson);

    List<Weather> revise(List<Weather> weathers, List<TWCCommonLocalGSon> gsons);

    List<WXLocation> reviseSearch(List<WXLocation> locations, TwcSearchRetrofitService.SearchResult gson);
}
