package com.samsung.android.weather.ui.common.app.deeplink;

import android.content.Intent;

/**
 * What a screen opens another with: the flags, the callers and the location key.
 */
public interface WXDeepLink {
    Intent getIntent(String action);
}
