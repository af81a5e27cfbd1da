package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

/**
 * The screen reader's "speak element type" setting (0 off, 1 or 2 on), read from the system
 * settings, and observers of it.
 */
public class AccessibilityUtils {
    private static final String SPEAK_ROLES_KEY = "pref_speak_roles_key";

    public static int isSpeakElementTypeAvailableAndEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), SPEAK_ROLES_KEY, 0);
    }

    public static void registerObserver(Context context, String key, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(key), false, observer);
    }

    public static void unregisterObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
