package com.samsung.android.weather.persistence.source.remote.retrofit.forecast.twc;

import com.samsung.android.weather.network.v2.request.twc.retrofit.TwcRetrofitServiceFactory;
import com.samsung.android.weather.persistence.source.remote.retrofit.WXRxCallAdapterFactory;

/**
 * The Retrofit service of the TWC server, made by the weather library's TWC factory (its host and
 * the units, format, partner and API key query parameters of every request).
 */
public class TwcRetrofitServiceProvider {

    public static TwcRetrofitService getService() {
        return TwcRetrofitServiceFactory.getRetrofitService(TwcRetrofitService.class, null, WXRxCallAdapterFactory.create());
    }
}
