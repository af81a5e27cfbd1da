package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.constant.GlobalConst;

/**
 * The host manager's preference files. The ...WithFilename and setPreference forms use the
 * device-protected storage that the screens read too (FileEncryptionUtils.getEncryptionContext);
 * the ...Ce forms use the credential-protected storage of the context itself. The device id names
 * the watch a value is for; the files are shared by the watches, as the screens read them.
 */
public class PrefUtils {
    private static final String TAG = "PrefUtils";

    private static SharedPreferences getPref(Context context, String fileName) {
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getPreferenceWithFilename(Context context, String deviceId, String fileName, String key) {
        if (context == null) {
            return null;
        }
        Object value = getPref(context, fileName).getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static void setPreferenceWithFilename(Context context, String deviceId, String fileName, String key, String value) {
        if (context == null) {
            Log.w(TAG, "setPreferenceWithFilename() context is null");
            return;
        }
        getPref(context, fileName).edit().putString(key, value).apply();
    }

    public static void setPreferenceWithFilename(Context context, String deviceId, String fileName, String key, boolean value) {
        setPreferenceWithFilename(context, deviceId, fileName, key, String.valueOf(value));
    }

    /**
     * Stores the value as the type named ("int", "long", "boolean"; a string otherwise).
     */
    public static void setPreference(Context context, String deviceId, String fileName, String key, String value, String type) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getPref(context, fileName).edit();
        if ("int".equals(type)) {
            editor.putInt(key, Integer.parseInt(value));
        } else if ("long".equals(type)) {
            editor.putLong(key, Long.parseLong(value));
        } else if ("boolean".equals(type)) {
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static void updatePreference(Context context, String deviceId, String key, String value) {
        setPreferenceWithFilename(context, deviceId, "PrefSettings", key, value);
    }

    public static int getPreferenceInt(Context context, String fileName, String key) {
        Object value = getPref(context, fileName).getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getPreferenceDefaultTrue(Context context, String key) {
        String value = getPreferenceWithFilename(context, null, "PrefSettings", key);
        return value == null || Boolean.parseBoolean(value);
    }

    public static void setPreferenceToCe(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setPreferenceToCe(Context context, String fileName, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getPreferenceBooleanFromCe(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getPrefString(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putPrefString(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getPrefInt(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putPrefInt(Context context, String fileName, String key, int value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static boolean hasPrefKey(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).contains(key);
    }

    public static void removePref(Context context, String fileName, String key) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Keeps whether the watch is worn (pref_gear_wear_status).
     */
    public static void updateGearWearOnOffPref(Context context, String key, int value) {
        getPref(context, GlobalConst.PREF_GEAR_WEAR_STATUS).edit().putInt(key, value).apply();
    }

    /**
     * A preference file of one watch model: the name with the model appended.
     */
    public static String getModelSpecificPrefName(String fileName, String deviceId, String modelName) {
        return modelName == null ? fileName : fileName + "_" + modelName;
    }
}
