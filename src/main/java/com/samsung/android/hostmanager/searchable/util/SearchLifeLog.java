package com.samsung.android.hostmanager.searchable.util;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;

/**
 * The search's log lines that are also kept in the host manager's long-life log.
 */
public class SearchLifeLog {
    private static final String TAG = "[SEARCH]_";

    public static void d(String tag, String msg) {
        android.util.Log.d(TAG + tag, msg);
        LongLifeLogger.info(LongLifeLogger.Category.HM, TAG + tag + " " + msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(TAG + tag, msg);
        LongLifeLogger.info(LongLifeLogger.Category.HM, TAG + tag + " E " + msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(TAG + tag, msg);
        LongLifeLogger.info(LongLifeLogger.Category.HM, TAG + tag + " " + msg);
    }
}
