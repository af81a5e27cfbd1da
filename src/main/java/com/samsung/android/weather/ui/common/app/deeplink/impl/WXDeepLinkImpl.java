package com.samsung.android.weather.ui.common.app.deeplink.impl;

import android.content.Intent;

import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLink;

/**
 * A deep link as intent flags and the extras internalFrom, externalFrom and key.
 */
public class WXDeepLinkImpl implements WXDeepLink {
    private int flag;
    private int internalFrom = -1;
    private int externalFrom = -1;
    private String key;

    @Override
    public Intent getIntent(String action) {
        Intent intent = new Intent(action);
        intent.setFlags(flag);
        intent.putExtra(WXCompatActivity.INTERNAL_FROM, internalFrom);
        intent.putExtra(WXCompatActivity.EXTERNAL_FROM, externalFrom);
        if (key != null) {
            intent.putExtra("key", key);
        }
        return intent;
    }

    public static class Builder {
        private final WXDeepLinkImpl deepLink = new WXDeepLinkImpl();

        public Builder setFlag(int flag) {
            deepLink.flag = flag;
            return this;
        }

        public Builder setInternalFrom(int internalFrom) {
            deepLink.internalFrom = internalFrom;
            return this;
        }

        public Builder setExternalFrom(int externalFrom) {
            deepLink.externalFrom = externalFrom;
            return this;
        }

        public Builder setKey(String key) {
            deepLink.key = key;
            return this;
        }

        public WXDeepLink build() {
            return deepLink;
        }
    }
}
