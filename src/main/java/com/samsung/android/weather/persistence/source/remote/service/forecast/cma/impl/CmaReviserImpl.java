package com.samsung.android.weather.persistence.source.remote.service.forecast.cma.impl;

/**
 * The reviser of China Meteorological Administration answers (CMA). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class CmaReviserImpl {
    public CmaReviserImpl() {
    }
}
