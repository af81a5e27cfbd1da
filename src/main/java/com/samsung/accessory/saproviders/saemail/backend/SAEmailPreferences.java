package com.samsung.accessory.saproviders.saemail.backend;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The email settings that are synced to the watch, kept in the app's preferences.
 */
public class SAEmailPreferences {
    private static final String PREFERENCES_FILE = "SAEmailPreferences";
    private static final String KEY_SIGNATURE = "signature";
    private static SAEmailPreferences sPreferences;
    private final SharedPreferences mSharedPreferences;

    private SAEmailPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public static synchronized SAEmailPreferences getPreferences(Context context) {
        if (sPreferences == null) {
            sPreferences = new SAEmailPreferences(context.getApplicationContext());
        }
        return sPreferences;
    }

    public void setSignturePref(String signature) {
        mSharedPreferences.edit().putString(KEY_SIGNATURE, signature).apply();
    }

    public String getSignturePref() {
        return mSharedPreferences.getString(KEY_SIGNATURE, "");
    }
}
