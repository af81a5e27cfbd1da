package com.samsung.android.fotaagent.network.osp;

import android.content.Context;

import com.samsung.android.fotaprovider.log.Log;

/**
 * The difference between the update server's clock and this phone's; an answer that refuses the
 * request's time stamp clears it.
 */
public enum OSPTimePref {
    instance;

    private static final String PREFERENCE_NAME = "fotaprovider_osp_time";
    private static final String KEY_SERVER_TIME_GAP = "server_time_gap";

    public void resetServerTime(Context context) {
        Log.I("");
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove(KEY_SERVER_TIME_GAP).apply();
    }
}
