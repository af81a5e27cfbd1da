package com.samsung.android.hostmanager.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host manager's own settings table, used in place of android.provider.Settings.System,
 * which an app may not write since API 23: the values live in the app's private
 * "hostmanager_settings" preferences, one key a setting.
 */
public final class Settings {
    private static final String FILE = "hostmanager_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static final class System {

        public static String getString(Context context, String name, String def) {
            return prefs(context).getString(name, def);
        }

        public static boolean putString(Context context, String name, String value) {
            return prefs(context).edit().putString(name, value).commit();
        }

        public static boolean putInt(Context context, String name, int value) {
            return putString(context, name, Integer.toString(value));
        }

        public static boolean putLong(Context context, String name, long value) {
            return putString(context, name, Long.toString(value));
        }
    }
}
