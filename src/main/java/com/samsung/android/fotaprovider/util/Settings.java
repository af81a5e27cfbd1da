package com.samsung.android.fotaprovider.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.sec.android.fotaprovider.FotaProviderApplication;

/**
 * The client's own settings (auto update, Wi-Fi only, server addresses), named and typed like
 * android.provider.Settings.System. A plug-in may not write the system table, so they are kept
 * in the client's preferences.
 */
public class Settings {

    public static class System {
        private static final String PREFERENCE_NAME = "fotaprovider_settings";

        private static SharedPreferences preferences() {
            return FotaProviderApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }

        public static int getInt(ContentResolver resolver, String name, int def) {
            return preferences().getInt(name, def);
        }

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return preferences().edit().putInt(name, value).commit();
        }

        public static String getString(ContentResolver resolver, String name, String def) {
            return preferences().getString(name, def);
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            return preferences().edit().putString(name, value).commit();
        }
    }
}
