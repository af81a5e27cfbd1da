package com.samsung.android.weather.persistence.source.remote.retrofit.forecast;

import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.twc.impl.TwcRemoteServiceImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXVideoService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.TwcMapper;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.TwcReviser;

/**
 * The video service of a forecast provider, made from its mapper and reviser. Of the providers that
 * have one (KOR, JPN, TWC), only TWC is served in this program; the others are refused.
 */
public class WXVideoServiceModule {

    public WXVideoService provide(String apiKey, TwcMapper mapper, TwcReviser reviser) {
        return new TwcRemoteServiceImpl(mapper, reviser);
    }

    public WXVideoService provide(String apiKey, Object mapper, Object reviser) {
        throw new UnsupportedOperationException(mapper.getClass().getSimpleName() + ": provider not served");
    }
}
