package com.samsung.android.weather.persistence.source.remote.service.forecast.wni.impl;

/**
 * The reviser of weather news Korea answers (KOR). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class WniReviserImpl {
    public WniReviserImpl() {
    }
}
