package com.samsung.android.weather.persistence.source.remote.service.config;

import com.samsung.android.weather.domain.entity.config.WXRemoteConfig;

import io.reactivex.Single;

/**
 * The weather server's configuration for the app's version.
 */
public interface WXRemoteConfigService {
    Single<WXRemoteConfig> getConfig(int versionCode, String versionName);
}
