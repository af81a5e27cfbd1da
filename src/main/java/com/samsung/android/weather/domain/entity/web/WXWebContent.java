package com.samsung.android.weather.domain.entity.web;

/**
 * Web content (videos, life content) of the weather screens, and when it was fetched.
 */
public class WXWebContent {
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }
}
