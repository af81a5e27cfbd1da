package com.samsung.android.gearoplugin.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The watch's voice assistant card and tip: their dismissal, the two weeks before the tip shows,
 * and the voice assistant's main screen.
 */
public class WatchBixbyUtils {
    private static final String TAG = WatchBixbyUtils.class.getSimpleName();
    private static final String PREF = "watch_bixby_pref";
    private static final String CARD_HIDE = "bixby_card_hide";
    private static final String FIRST_TIME = "bixby_first_time";
    private static final long TWO_WEEKS = 14L * 24 * 60 * 60 * 1000;
    /** The voice assistant's main screen, in the voice assistant module of this package. */
    private static final String ACTION_WATCH_BIXBY_MAIN = "com.samsung.android.bixbywatch.action.MAIN";

    public static void setBixbyCardHidePref(Context context, boolean hide) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putBoolean(CARD_HIDE, hide).apply();
    }

    public static boolean getBixbyCardHidePref(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getBoolean(CARD_HIDE, false);
    }

    /** Whether two weeks passed since the first time this was asked. */
    public static boolean isPast2Weeks(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        long first = pref.getLong(FIRST_TIME, 0);
        if (first == 0) {
            first = System.currentTimeMillis();
            pref.edit().putLong(FIRST_TIME, first).apply();
        }
        return System.currentTimeMillis() - first >= TWO_WEEKS;
    }

    public static void startActivityWatchBixbyMain(Context context) {
        Intent intent = new Intent(ACTION_WATCH_BIXBY_MAIN).setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivityWatchBixbyMain() no voice assistant screen: " + e);
        }
    }
}
