package com.samsung.android.weather.persistence.source.remote.service.forecast.wjp.impl;

/**
 * The reviser of weather news Japan answers (JPN). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class WjpReviserImpl {
    public WjpReviserImpl() {
    }
}
