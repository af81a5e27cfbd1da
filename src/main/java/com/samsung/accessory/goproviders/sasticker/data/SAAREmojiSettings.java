/*
 * Keeps one settings object per SharedPreferences instance and uses it to hand out rotating
 * transaction ids stored under "TransactionId". Each readTransactionId call returns the stored
 * value and saves the next one, wrapping from 999 back to 1.
 */
package com.samsung.accessory.goproviders.sasticker.data;

import android.content.SharedPreferences;

import java.util.HashMap;

public class SAAREmojiSettings {
    private static final String PREF_KEY_TRANSACTION_ID = "TransactionId";
    private static final String TAG = SAAREmojiSettings.class.getName();
    private static final int TRANSACTION_ID_INITIAL = 1;
    private static final int TRANSACTION_ID_MAX = 999;
    /**
     * Maps each SharedPreferences instance to its settings object; only creation of the map itself
     * is double-checked under the class lock.
     */
    private static volatile HashMap<SharedPreferences, SAAREmojiSettings> singletons;
    private final SharedPreferences mSettings;

    public static SAAREmojiSettings getAlbumSettings(SharedPreferences sharedPreferences) {
        if (singletons == null) {
            synchronized (SAAREmojiSettings.class) {
                if (singletons == null) {
                    singletons = new HashMap<>();
                }
            }
        }
        if (!singletons.containsKey(sharedPreferences)) {
            singletons.put(sharedPreferences, new SAAREmojiSettings(sharedPreferences));
        }
        return singletons.get(sharedPreferences);
    }

    private SAAREmojiSettings(SharedPreferences sharedPreferences) {
        this.mSettings = sharedPreferences;
    }

    /**
     * Returns the stored id and saves its successor. With nothing stored it returns 1 and saves 2.
     * Stored 998 returns 998 and saves 999, and stored 999 returns 999 and saves 1. With null
     * preferences it always returns 1 and saves nothing. The method is synchronized, so two
     * callers on one instance get different ids.
     */
    public synchronized int readTransactionId() {
        int transactionId;
        if (this.mSettings == null) {
            return TRANSACTION_ID_INITIAL;
        }
        transactionId = this.mSettings.getInt(PREF_KEY_TRANSACTION_ID, TRANSACTION_ID_INITIAL);
        int nextTransactionId = transactionId + 1;
        if (nextTransactionId > TRANSACTION_ID_MAX) {
            nextTransactionId = TRANSACTION_ID_INITIAL;
        }
        writeTransactionId(nextTransactionId);
        return transactionId;
    }

    private void writeTransactionId(int transactionId) {
        SharedPreferences sharedPreferences = this.mSettings;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putInt(PREF_KEY_TRANSACTION_ID, transactionId);
                // commit writes synchronously, so the next id is saved before the current one is
                // returned.
                edit.commit();
            }
        }
    }
}
