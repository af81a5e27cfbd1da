package com.samsung.android.weather.ui.common.app.gear;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;

/**
 * Whether the watch's weather screens stand alone on the phone, or link to the phone's weather
 * app (com.samsung.android.weather), which then holds the weather settings.
 */
public class WXGUIModeProvider {
    private final WXConfiguration mConfiguration;

    public WXGUIModeProvider(WXConfiguration configuration) {
        mConfiguration = configuration;
    }

    public boolean isStandAlone(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.weather", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
