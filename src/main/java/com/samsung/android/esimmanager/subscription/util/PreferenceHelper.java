package com.samsung.android.esimmanager.subscription.util;

import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;

/**
 * The eSIM subscription's stored values (preference file "esim_subscription").
 */
public final class PreferenceHelper {
    private static final String PREF_NAME = "esim_subscription";

    /** The push sender id of the eSIM server; empty when none was stored. */
    public static String getEsSenderId() {
        return HMApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("es_sender_id", "");
    }
}
