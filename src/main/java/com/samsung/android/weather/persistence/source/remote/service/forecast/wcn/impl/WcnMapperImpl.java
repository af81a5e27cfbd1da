package com.samsung.android.weather.persistence.source.remote.service.forecast.wcn.impl;

import android.content.Context;

/**
 * The mapper of weather news China answers (WCN). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class WcnMapperImpl {
    public WcnMapperImpl(Context context) {
    }
}
