package com.samsung.android.weather.persistence.source.remote.service.forecast;

import android.content.Context;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.persistence.source.remote.service.WXTrustManager;

/**
 * The trust manager of the active provider: none, the servers served here are trusted by the
 * platform's certificates.
 */
public class WXForecastTrustManagerProvider {

    public static WXTrustManager provide(Context context, WXConfiguration configuration) {
        return null;
    }
}
