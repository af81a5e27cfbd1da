package com.samsung.android.weather.persistence.source.remote.service.forecast.wcn.impl;

/**
 * The reviser of weather news China answers (WCN). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class WcnReviserImpl {
    public WcnReviserImpl(boolean isDisputedArea, boolean isLimitedDisputedArea) {
    }
}
