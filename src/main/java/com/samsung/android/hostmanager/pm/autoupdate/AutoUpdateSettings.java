package com.samsung.android.hostmanager.pm.autoupdate;

import android.content.Context;

/**
 * The user's choice for updating watch apps by themselves: over which connection (0 never,
 * 1 Wi-Fi only, 2 any) and whether to notify.
 */
public class AutoUpdateSettings {
    static final String PREF_NAME = "auto_update_settings";
    static final String KEY_CONNECTION = "auto_update_connection";
    static final String KEY_NOTIFICATION = "auto_update_notification";

    public static void changeAutoUpdateConnectionSetting(Context context, int value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_CONNECTION, value).apply();
    }

    public static void changeAutoUpdateNotificationSetting(Context context, int value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_NOTIFICATION, value).apply();
    }
}
