package com.samsung.android.weather.persistence.source.remote.retrofit.forecast;

import android.content.Context;

import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLifeContentService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wgb.WgbMapperImpl;

/**
 * The life content service: the forecast provider's own (KOR, JPN), or the life content server of
 * the other providers. Neither is reached in this program: the first is refused, the second is
 * none.
 */
public class WXLifeContentServiceModule {

    public WXLifeContentService provide(String apiKey, Object mapper, Object reviser) {
        throw new UnsupportedOperationException(mapper.getClass().getSimpleName() + ": provider not served");
    }

    public WXLifeContentService provide(Context context, WgbMapperImpl mapper) {
        return null;
    }
}
