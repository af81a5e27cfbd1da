package com.samsung.android.weather.infrastructure.system.ids;

import android.content.Context;

/**
 * The device IDs kept in the app's own preferences.
 */
public class WXDeviceIdsPreferences {
    private static final String NAME = "device_ids";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
