package com.samsung.android.weather.persistence.source.remote.service.forecast.cma.impl;

import android.content.Context;

/**
 * The mapper of China Meteorological Administration answers (CMA). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class CmaMapperImpl {
    public CmaMapperImpl(Context context) {
    }
}
