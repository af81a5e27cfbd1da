package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;

/**
 * The JSON modules' own state kept in preferences.
 */
public class JSONControllerUtils {
    private static final String PREF_NAME = "json_controller_pref";
    private static final String NEED_TO_GET_APP_INFO = "need_to_get_app_info";

    /** Whether the watch's app information is still to be asked for on this connection. */
    public static void writePrefNeedToGetAppInfo(boolean need) {
        HMApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(NEED_TO_GET_APP_INFO, need).apply();
    }

    public static boolean readPrefNeedToGetAppInfo() {
        return HMApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(NEED_TO_GET_APP_INFO, false);
    }
}
