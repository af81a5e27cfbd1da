package com.samsung.android.hostmanager.sharedlib.log;

import android.util.Log;

/**
 * A log of one area (LongLifeLogger.Category): each line goes to the platform log under
 * mainTag + tag and is kept in the area's long-life log.
 */
public final class WMLog {
    public static void d(LongLifeLogger.Category category, String mainTag, String tag, String msg) {
        Log.d(mainTag + tag, msg);
        LongLifeLogger.info(category, tag + " " + msg);
    }

    public static void i(LongLifeLogger.Category category, String mainTag, String tag, String msg) {
        Log.i(mainTag + tag, msg);
        LongLifeLogger.info(category, tag + " " + msg);
    }

    public static void e(LongLifeLogger.Category category, String mainTag, String tag, String msg) {
        Log.e(mainTag + tag, msg);
        LongLifeLogger.info(category, tag + " " + msg);
    }
}
