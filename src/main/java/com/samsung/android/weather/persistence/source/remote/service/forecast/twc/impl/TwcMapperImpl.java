package com.samsung.android.weather.persistence.source.remote.service.forecast.twc.impl;

import android.content.Context;

/**
 * The mapper of The Weather Channel answers (TWC). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class TwcMapperImpl {
    public TwcMapperImpl(Context context) {
    }
}
