package com.samsung.android.weather.persistence.source.remote.service.forecast.wgb;

/**
 * The mapper of life content server answers. No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class WgbMapperImpl {
    public WgbMapperImpl() {
    }
}
