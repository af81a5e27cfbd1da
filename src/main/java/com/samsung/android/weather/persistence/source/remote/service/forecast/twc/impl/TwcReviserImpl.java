package com.samsung.android.weather.persistence.source.remote.service.forecast.twc.impl;

/**
 * The reviser of The Weather Channel answers (TWC). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class TwcReviserImpl {
    public TwcReviserImpl(boolean isDisputedArea, boolean isLimitedDisputedArea) {
    }

    public TwcReviserImpl(boolean isDisputedArea, boolean isLimitedDisputedArea, String salesCode) {
    }
}
