package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.gearoplugin.util.Log;

/**
 * The host app's settings (name/value rows) through its content provider; with the host app
 * absent, reads give the default and writes are dropped.
 */
public class SettingsDBProvider {
    private static final String TAG = SettingsDBProvider.class.getSimpleName();
    public static final Uri SETTINGS_URI = Uri.parse("content://com.samsung.android.uhm.provider/settings");
    public static final String NAME = "name";
    public static final String VALUE = "value";

    public static class Helper {
        public static String getString(ContentResolver resolver, String name, String defaultValue) {
            try (Cursor c = resolver.query(SETTINGS_URI, new String[]{VALUE}, NAME + "=?", new String[]{name}, null)) {
                if (c != null && c.moveToFirst()) {
                    return c.getString(0);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "getString() " + e);
            }
            return defaultValue;
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            ContentValues values = new ContentValues();
            values.put(NAME, name);
            values.put(VALUE, value);
            try {
                return resolver.insert(SETTINGS_URI, values) != null;
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "putString() " + e);
                return false;
            }
        }
    }
}
