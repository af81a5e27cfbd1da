package com.samsung.android.weather.persistence.source.remote.service.forecast.wjp.impl;

import android.content.Context;

/**
 * The mapper of weather news Japan answers (JPN). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class WjpMapperImpl {
    public WjpMapperImpl(Context context) {
    }
}
