/*
 * Routes app logging to android.util.Log through two families of overloads. The (tag, msg[, tr])
 * forms log under the fixed tag "SAReminder", prefix the message with "[tag] ", and return Log's
 * result. The varargs forms log under the caller's own tag and format the message only when
 * arguments are given. isUserBuildType tells callers when to hide data such as paths and numbers.
 */
package com.samsung.accessory.saproviders.sareminder.utils;

import android.os.Build;
import android.util.Log;

public class SALog {
    private static final String TAG = "SAReminder";
    private static final boolean engBuildType = !"user".equals(Build.TYPE);
    /**
     * Computed once when the class loads, from Build.TYPE.
     */
    private static final boolean userBuildType = "user".equals(Build.TYPE);

    public static boolean isUserBuildType() {
        return userBuildType;
    }

    public static int v(String tag, String msg) {
        return Log.v(TAG, "[" + tag + "] " + msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return Log.v(TAG, "[" + tag + "] " + msg, tr);
    }

    public static int d(String tag, String msg) {
        return Log.d(TAG, "[" + tag + "] " + msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return Log.d(TAG, "[" + tag + "] " + msg, tr);
    }

    public static int i(String tag, String msg) {
        return Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(TAG, "[" + tag + "] " + msg, tr);
    }

    public static int w(String tag, String msg) {
        return Log.w(TAG, "[" + tag + "] " + msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(TAG, "[" + tag + "] " + msg, tr);
    }

    /**
     * The tag argument is ignored here; the throwable is logged under "SAReminder" with no prefix.
     */
    public static int w(String tag, Throwable tr) {
        return Log.w(TAG, tr);
    }

    public static int e(String tag, String msg) {
        return Log.e(TAG, "[" + tag + "] " + msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(TAG, "[" + tag + "] " + msg, tr);
    }

    /**
     * Two-argument calls such as d(TAG, "x") resolve to the non-varargs overload, so these forms
     * run only with at least one extra argument that is not a Throwable.
     */
    public static void d(final String tag, final String msg,
                         final Object... args) {
        Log.d(tag, getLogMsg(msg, args));
    }

    public static void v(final String tag, final String msg,
                         final Object... args) {
        Log.v(tag, getLogMsg(msg, args));
    }

    public static void i(final String tag, final String msg,
                         final Object... args) {
        Log.i(tag, getLogMsg(msg, args));
    }

    public static void e(final String tag, final String msg,
                         final Object... args) {
        Log.e(tag, getLogMsg(msg, args));
    }

    public static void w(final String tag, final String msg,
                         final Object... args) {
        Log.w(tag, getLogMsg(msg, args));
    }

    public static void wtf(final String tag, final String msg,
                           final Object... args) {
        Log.wtf(tag, getLogMsg(msg, args));
    }

    private static String getLogMsg(final String msg,
                                    final Object... args) {
        String log = msg;
        // With no arguments the message is used as is, so "50%" logs safely; getLogMsg("n=%d", 5)
        // gives "n=5".
        if (args.length > 0) {
            log = String.format(log, args);
        }
        return log;
    }
}
