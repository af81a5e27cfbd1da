package com.samsung.android.hostmanager.provider;

import android.content.Context;

/**
 * The host manager's own system settings (the S1 and SOS solution states, the power saving
 * state ...): name and value pairs kept in the host manager's preferences, as apps may not write
 * the platform's system settings.
 */
public final class Settings {
    private static final String PREF_NAME = "hostmanager_settings_system";

    public static final class System {
        public static String getString(Context context, String name, String def) {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(name, def);
        }

        public static boolean putString(Context context, String name, String value) {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(name, value).commit();
        }
    }
}
