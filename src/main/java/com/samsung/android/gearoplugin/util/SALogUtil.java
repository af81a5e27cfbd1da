package com.samsung.android.gearoplugin.util;

import android.content.Context;

/**
 * The plug-in UI's analytics calls: screen views, events and setting values, handed on to the
 * firmware client's SALogUtil.
 */
public class SALogUtil {
    public static final String SA_PREF_NAME = "SASettingPref";

    public static void insertSALog(String screenId) {
        com.sec.android.fotaprovider.actionlogging.SALogUtil.insertSALog(screenId);
    }

    public static void insertSALog(String screenId, long eventId, String eventName) {
        insertSALog(screenId, eventId, eventName, null);
    }

    public static void insertSALog(String screenId, long eventId, String eventName, long value) {
        insertSALog(screenId, eventId, eventName, String.valueOf(value));
    }

    public static void insertSALog(String screenId, long eventId, String eventName, String detail) {
        if (detail == null) {
            com.sec.android.fotaprovider.actionlogging.SALogUtil.insertSALog(screenId, String.valueOf(eventId));
        } else {
            com.sec.android.fotaprovider.actionlogging.SALogUtil.insertSALog(screenId, String.valueOf(eventId), detail);
        }
    }

    /** Stores a setting's value under its id, so the setting status log reads it. */
    public static void registerPrefDetailSALog(Context context, String key, long value) {
        com.sec.android.fotaprovider.actionlogging.SALogUtil.registerPrefDetailSALog(context, SA_PREF_NAME, key, value);
    }

    public static void registerPrefDetailSALog(Context context, String key, String value) {
        com.sec.android.fotaprovider.actionlogging.SALogUtil.registerPrefDetailSALog(context, SA_PREF_NAME, key, value);
    }
}
