package com.samsung.android.weather.persistence.source.remote.retrofit.forecast;

import com.samsung.android.weather.persistence.source.remote.service.forecast.WXInsightService;

/**
 * The insight service of a forecast provider, made from its mapper and reviser. The providers that
 * have one (KOR, JPN, TWC) are not served in this program, so each is refused.
 */
public class WXInsightServiceModule {

    public WXInsightService provide(String apiKey, Object mapper, Object reviser) {
        throw new UnsupportedOperationException(mapper.getClass().getSimpleName() + ": provider not served");
    }
}
