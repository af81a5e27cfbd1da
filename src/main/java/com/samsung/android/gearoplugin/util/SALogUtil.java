package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in UI's analytics calls: screen views, events and setting values, sent through
 * SamsungAnalytics; a failure is logged and never reaches the caller.
 */
public class SALogUtil {
    private static final String TAG = SALogUtil.class.getSimpleName();
    public static final String SA_PREF_NAME = "SASettingPref";

    public static void insertSALog(String screenId) {
        Log.d(TAG, "insertSALog() screenId = " + screenId);
        if (screenId == null) {
            return;
        }
        try {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder().setScreenView(screenId).build());
        } catch (Exception e) {
            Log.e(TAG, "insertSALog() " + e);
        }
    }

    public static void insertSALog(String screenId, long eventId, String eventName) {
        insertSALog(screenId, eventId, eventName, null);
    }

    public static void insertSALog(String screenId, long eventId, String eventName, long value) {
        insertSALog(screenId, eventId, eventName, String.valueOf(value));
    }

    public static void insertSALog(String screenId, long eventId, String eventName, String detail) {
        Log.d(TAG, "insertSALog() screenId = " + screenId + " event = " + eventId + " (" + eventName + ") detail = " + detail);
        if (screenId == null) {
            return;
        }
        try {
            LogBuilders.EventBuilder builder = new LogBuilders.EventBuilder().setScreenView(screenId)
                    .setEventName(String.valueOf(eventId));
            if (detail != null) {
                Map<String, String> dimension = new HashMap<>();
                dimension.put("det", detail);
                builder.setDimension(dimension);
            }
            SamsungAnalytics.getInstance().sendLog(builder.build());
        } catch (Exception e) {
            Log.e(TAG, "insertSALog() " + e);
        }
    }

    /** Stores a setting's value under its id, so the setting status log reads it. */
    public static void registerPrefDetailSALog(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(SA_PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putLong(key, value).apply();
        registerPref(key);
        Log.d(TAG, "registerPrefDetailSALog() " + key + " = " + value);
    }

    public static void registerPrefDetailSALog(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(SA_PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(key, value).apply();
        registerPref(key);
        Log.d(TAG, "registerPrefDetailSALog() " + key + " = " + value);
    }

    /** Tells analytics to read the setting from the preferences. */
    private static void registerPref(String key) {
        try {
            SamsungAnalytics.getInstance().registerSettingPref(new LogBuilders.SettingPrefBuilder().addKey(SA_PREF_NAME, key).build());
        } catch (Exception e) {
            Log.e(TAG, "registerPref() " + e);
        }
    }
}
