package com.samsung.android.weather.persistence.source.remote.service.forecast.hua.impl;

/**
 * The reviser of Huafeng answers (HUA). No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class HuaReviserImpl {
    public HuaReviserImpl() {
    }
}
