package com.samsung.android.gearoplugin.activity.pm.apprating;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-rating bookkeeping, kept in its own preferences: a crash flag set by the uncaught
 * exception handler, and a count of each kind of use (1 a connection, 2 a completed task).
 */
public class AppRatingSettings {
    private static final String PREF_NAME = "app_rating_settings";
    private static final String KEY_APP_CRASH = "app_crash";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setAppCrashFlag(Context context, boolean crashed) {
        getPreferences(context).edit().putBoolean(KEY_APP_CRASH, crashed).commit();
    }

    /** Counts one use of the kind, and whether the last one completed what the user asked. */
    public static void addCount(Context context, int type, boolean completed) {
        SharedPreferences pref = getPreferences(context);
        String key = "count_" + type;
        pref.edit().putInt(key, pref.getInt(key, 0) + 1).putBoolean(key + "_completed", completed).apply();
    }
}
