package com.samsung.android.weather.persistence.source.remote.service.store.impl;

/**
 * The mapper of app store update check answers. No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class WXStoreMapperImpl {
    public WXStoreMapperImpl() {
    }
}
