package com.samsung.android.weather.persistence.source.remote.retrofit.config;

import com.samsung.android.weather.persistence.source.remote.service.config.WXRemoteConfigService;
import com.samsung.android.weather.persistence.source.remote.service.config.impl.WXRemoteConfigMapperImpl;

/**
 * The configuration service of the weather server; the program reaches none, so the remote data
 * source hands out its default configuration.
 */
public class WXRemoteConfigServiceModule {

    public static WXRemoteConfigService provide(WXRemoteConfigMapperImpl mapper) {
        return null;
    }
}
