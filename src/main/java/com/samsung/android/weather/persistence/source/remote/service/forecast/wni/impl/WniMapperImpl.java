package com.samsung.android.weather.persistence.source.remote.service.forecast.wni.impl;

import android.content.Context;

/**
 * The mapper of weather news Korea answers (KOR). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class WniMapperImpl {
    public WniMapperImpl(Context context) {
    }
}
