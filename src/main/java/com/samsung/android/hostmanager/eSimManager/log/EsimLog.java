/*
 * Routes debug, error and info messages to WMLog under the ESIM long-life category. Each message
 * passes the fixed "[ESIM]_" prefix along with the caller's tag.
 */
package com.samsung.android.hostmanager.eSimManager.log;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

public final class EsimLog {
    private static final LongLifeLogger.Category CATEGORY = LongLifeLogger.Category.ESIM;
    private static final String MAIN_TAG = "[ESIM]_";

    public static void d(final String tag, final String readableStr) {
        WMLog.d(CATEGORY, MAIN_TAG, tag, readableStr);
    }

    public static void e(final String tag, final String readableStr) {
        WMLog.e(CATEGORY, MAIN_TAG, tag, readableStr);
    }

    public static void i(final String tag, final String readableStr) {
        WMLog.i(CATEGORY, MAIN_TAG, tag, readableStr);
    }
}
