package com.samsung.android.hostmanager.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The host manager's own settings table, which it writes from Android M on in place of the
 * platform's system settings: values by name, kept in the app's preferences. Each change is
 * announced on the value's uri (getUriFor), as the platform's table does.
 */
public final class Settings {
    public static final String AUTHORITY = "com.samsung.android.hostmanager.provider.settings";

    public static final class System {
        private static final String PREF_NAME = "hostmanager_settings_system";
        private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/system");

        public static Uri getUriFor(String name) {
            return Uri.withAppendedPath(CONTENT_URI, name);
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        public static String getString(Context context, String name, String defaultValue) {
            return prefs(context).getString(name, defaultValue);
        }

        /** Throws SettingNotFoundException when the value is not set. */
        public static String getString(Context context, String name) throws android.provider.Settings.SettingNotFoundException {
            String value = getString(context, name, null);
            if (value == null) {
                throw new android.provider.Settings.SettingNotFoundException(name);
            }
            return value;
        }

        public static int getInt(Context context, String name, int defaultValue) {
            String value = getString(context, name, null);
            try {
                return value == null ? defaultValue : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** Throws SettingNotFoundException when the value is not set or no number. */
        public static int getInt(Context context, String name) throws android.provider.Settings.SettingNotFoundException {
            String value = getString(context, name, null);
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new android.provider.Settings.SettingNotFoundException(name);
            }
        }

        public static boolean putString(Context context, String name, String value) {
            boolean written = prefs(context).edit().putString(name, value).commit();
            context.getContentResolver().notifyChange(getUriFor(name), null);
            return written;
        }

        public static boolean putInt(Context context, String name, int value) {
            return putString(context, name, String.valueOf(value));
        }

        public static boolean putLong(Context context, String name, long value) {
            return putString(context, name, String.valueOf(value));
        }
    }
}
