package com.samsung.android.gearoplugin.searchable.util;

import android.util.Log;

import com.samsung.android.gearoplugin.HostManagerInterface;

/**
 * The type SearchLog
 */
public class SearchLog {

    /**
     * Prefix prepended to every tag written through Log, so all search logs share one filter; the
     * dlog methods below do not use it.
     */
    private static final String TAG = "[SEARCH]_";

    /**
     * The purpose of ths method is write debug log, written at information level
     * @param noLimitTag tag without any limit
     * @param logText log text
     */
    public static void d(final String noLimitTag, final String logText) {
        // Debug output goes out at info level, so it shows even where debug-level logs are
        // filtered.
        SearchLog.i(noLimitTag, logText);
    }

    /**
     * The purpose of ths method is write only error log
     * @param noLimitTag tag without any limit
     * @param logText log text
     */
    public static void e(final String noLimitTag, final String logText) {
        Log.e(TAG + noLimitTag, logText);
    }

    /**
     * The purpose of ths method is to write information level log
     * @param noLimitTag tag without any limit
     * @param logText log text
     */
    public static void i(final String noLimitTag, final String logText) {
        Log.i(TAG + noLimitTag, logText);
    }

    /**
     * The purpose of ths method is to write warning level log
     * @param noLimitTag tag without any limit
     * @param logText log text
     */
    public static void w(final String noLimitTag, final String logText) {
        Log.w(TAG + noLimitTag, logText);
    }

    /**
     * The purpose of ths method is to write warning level error trace.
     * @param noLimitTag tag without any limit
     * @param loggingText log text
     * @param e error
     */
    public static void w(final String noLimitTag, final String loggingText, final Throwable e) {
        Log.w(TAG + noLimitTag, loggingText, e);
    }

    /**
     *
     * The purpose of ths method is to write warning level error trace.
     *
     * @param noLimitTag tag without any limit
     * @param e error
     */
    public static int w(final String noLimitTag, final Throwable e) {
        // Only overload that returns a value: the int that Log.w returns.
        return Log.w(TAG + noLimitTag, e);
    }

    /**
     * The purpose of ths method is debug logging for dlog.
     * @param noLimitTag tag without any limit
     * @param logText log text
     */
    public static void dw(final String noLimitTag, final String logText) {
        // Sends to the host manager's search logging, not to Log, and without the tag prefix;
        // needs HostManagerInterface.getInstance() to be usable.
        HostManagerInterface.getInstance().searchLogging("debug", noLimitTag, logText);
    }

    /**
     * The purpose of ths method is error logging for dlog.
     * @param noLimitTag tag without any limit
     * @param logText log text
     */
    public static void ew(final String noLimitTag, final String logText) {
        HostManagerInterface.getInstance().searchLogging("error", noLimitTag, logText);
    }
    /**
     * The purpose of ths method is info logging for dlog.
     * @param noLimitTag tag without any limit
     * @param logText log text
     */
    public static void iw(final String noLimitTag, final String logText) {
        HostManagerInterface.getInstance().searchLogging("info", noLimitTag, logText);
    }
}
