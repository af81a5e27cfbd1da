/*
 * Wraps the private SharedPreferences file "SmpPref" in a process-wide singleton with typed put,
 * get and remove calls. Every method is synchronized on the one instance. A null key makes a put
 * do nothing and a get return the caller's default. Writes use apply(), so memory is updated at
 * once and the disk write happens in the background.
 */
package com.samsung.android.sdk.smp.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefInteractor {
    private final SharedPreferences mPref;
    private static PrefInteractor mPrefInteractor;

    private PrefInteractor(Context context){
        mPref = context.getSharedPreferences("SmpPref", Context.MODE_PRIVATE);
    }

    public static synchronized PrefInteractor getInstance(Context context){
        if(mPrefInteractor == null) {
            // The application context is kept instead of the caller's, so the singleton holds no
            // Activity or Service. Contexts passed on later calls are ignored.
            mPrefInteractor = new PrefInteractor(context.getApplicationContext());
        }
        return mPrefInteractor;
    }

    public synchronized void putString(String key, String value) {
        if (key == null) {
            return;
        }
        mPref.edit().putString(key, value).apply();
    }

    public synchronized void putBoolean(String key, boolean value) {
        if (key == null) {
            return;
        }
        mPref.edit().putBoolean(key, value).apply();
    }

    public synchronized void putInteger(String key, int value) {
        if (key == null) {
            return;
        }
        mPref.edit().putInt(key, value).apply();
    }

    public synchronized void putLong(String key, long value) {
        if (key == null) {
            return;
        }
        mPref.edit().putLong(key, value).apply();
    }

    public synchronized String getString(String key, String defValue) {
        String value;
        if (key == null) {
            value = defValue;
        } else {
            value = mPref.getString(key, defValue);
        }
        return value;
    }

    /**
     * The result is boxed from a primitive, so it is never null.
     */
    public synchronized Boolean getBoolean(String key, boolean defValue) {
        boolean value;
        if (key == null) {
            value = defValue;
        } else {
            value = mPref.getBoolean(key, defValue);
        }
        return value;
    }

    public synchronized Integer getInteger(String key, int defValue) {
        int value;
        if (key == null) {
            value = defValue;
        } else {
            value = mPref.getInt(key, defValue);
        }
        return value;
    }

    public synchronized Long getLong(String key, long defValue) {
        long value;
        if (key == null) {
            value = defValue;
        } else {
            value = mPref.getLong(key, defValue);
        }
        return value;
    }

    /**
     * Unlike the other methods there is no null-key check, so the key goes straight to the editor.
     */
    public synchronized void remove(String key) {
        mPref.edit().remove(key).apply();
    }
}
