package com.samsung.android.weather.persistence.source.remote.service.config.impl;

/**
 * The mapper of weather configuration server answers. No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class WXRemoteConfigMapperImpl {
    public WXRemoteConfigMapperImpl() {
    }
}
