package com.samsung.accessory.goproviders.sanotificationservice.data;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

/**
 * Preferences of the notification service. The listener state is read by the app's menu
 * (MainMenuDrawer: "notification_service" / "nls_state").
 */
public class SharedPreferenceUtil {
    private static final String PREF_NAME = "notification_service";
    private static final String KEY_NLS_STATE = "nls_state";

    private SharedPreferenceUtil() {
    }

    public static void setNotificationListenerState(Context context, boolean bound) {
        if (context == null) {
            return;
        }
        FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_NLS_STATE, bound).apply();
    }
}
