package com.samsung.android.weather.persistence.source.remote.retrofit.forecast;

import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.twc.impl.TwcRemoteServiceImpl;
import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.accu.impl.AccuRemoteServiceImpl;
import com.samsung.android.weather.persistence.source.remote.service.WXTrustManager;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLocalWeatherService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.accu.impl.AccuMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.accu.impl.AccuReviserImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.TwcMapper;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.TwcReviser;

/**
 * The weather service of a forecast provider, made from its mapper and reviser. Only AccuWeather
 * and The Weather Channel (TWC) are served in this program; the mappers of the other providers are refused.
 */
public class WXLocalWeatherServiceModule {

    public WXLocalWeatherService provide(String apiKey, AccuMapperImpl mapper, AccuReviserImpl reviser) {
        return new AccuRemoteServiceImpl(mapper, reviser);
    }

    public WXLocalWeatherService provide(String apiKey, TwcMapper mapper, TwcReviser reviser) {
        return new TwcRemoteServiceImpl(mapper, reviser);
    }

    public WXLocalWeatherService provide(String apiKey, Object mapper, Object reviser) {
        throw new UnsupportedOperationException(mapper.getClass().getSimpleName() + ": provider not served");
    }

    public WXLocalWeatherService provide(String apiKey, Object mapper, Object reviser, WXTrustManager trustManager) {
        return provide(apiKey, mapper, reviser);
    }
}
