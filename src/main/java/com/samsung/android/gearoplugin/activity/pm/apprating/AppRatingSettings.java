package com.samsung.android.gearoplugin.activity.pm.apprating;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-rating bookkeeping, kept in its own preferences: a crash flag set by the uncaught
 * exception handler.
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
}
