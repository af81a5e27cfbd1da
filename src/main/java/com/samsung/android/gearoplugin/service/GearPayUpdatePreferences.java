package com.samsung.android.gearoplugin.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The CA update schedule's settings.
 */
public class GearPayUpdatePreferences {
    private static GearPayUpdatePreferences sInstance;
    private final SharedPreferences mPrefs;

    private GearPayUpdatePreferences(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("gear_pay_update", Context.MODE_PRIVATE);
    }

    public static synchronized GearPayUpdatePreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GearPayUpdatePreferences(context);
        }
        return sInstance;
    }

    public long getAutoUpdateInterval() {
        return mPrefs.getLong("auto_update_interval", 0L);
    }

    public void setAutoUpdateInterval(long interval) {
        mPrefs.edit().putLong("auto_update_interval", interval).apply();
    }
}
