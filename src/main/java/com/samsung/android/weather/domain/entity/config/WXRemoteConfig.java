package com.samsung.android.weather.domain.entity.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration the weather server hands out, valid until its expire time.
 */
public class WXRemoteConfig {
    private long expireTime;
    private List<WXDisputeContent> disputeContents = new ArrayList<>();

    public long getExpireTime() {
        return expireTime;
    }

    public List<WXDisputeContent> getDisputeContents() {
        return disputeContents;
    }

    public static class Builder {
        private final WXRemoteConfig config = new WXRemoteConfig();

        public Builder setExpireTime(long expireTime) {
            config.expireTime = expireTime;
            return this;
        }

        public WXRemoteConfig build() {
            return config;
        }
    }
}
