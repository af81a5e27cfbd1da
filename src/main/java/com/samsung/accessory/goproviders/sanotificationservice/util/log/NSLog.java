package com.samsung.accessory.goproviders.sanotificationservice.util.log;

import android.util.Log;

/**
 * Log of the notification service: every line goes to the Android log under "NS-" + tag, and
 * warnings, errors and critical lines are also kept in MLogger's NS ring buffer for dumps.
 * Private values (p, privateInfo) never reach the log in full.
 */
public class NSLog {
    private static final String PREFIX = "NS-";

    private NSLog() {
    }

    private static String join(String func, String msg) {
        return func + " - " + msg;
    }

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void d(String tag, String func, String msg) {
        d(tag, join(func, msg));
    }

    /** Debug line that is also kept in the internal dump category. */
    public static void d2(String tag, String msg) {
        d(tag, msg);
        MLogger.info(MLogger.Category.NS_INTERNAL, tag + " " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void i(String tag, String func, String msg) {
        i(tag, join(func, msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
        MLogger.info(MLogger.Category.NS, "W " + tag + " " + msg);
    }

    public static void w(String tag, String func, String msg) {
        w(tag, join(func, msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        w(tag, msg + " " + t);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
        MLogger.info(MLogger.Category.NS, "E " + tag + " " + msg);
    }

    public static void e(String tag, String func, String msg) {
        e(tag, join(func, msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        e(tag, msg + " " + t);
    }

    /** Critical line: always kept for the dump. */
    public static void c(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
        MLogger.info(MLogger.Category.NS, "C " + tag + " " + msg);
    }

    /** The private part is left out of the log; only its length is shown. */
    public static void p(String tag, String msg, String privateMsg) {
        d(tag, msg + " (private, " + (privateMsg == null ? 0 : privateMsg.length()) + " chars)");
    }

    /** Logs the public form of a line that has a private form. */
    public static void privateInfo(String tag, String privateMsg, String publicMsg) {
        i(tag, publicMsg);
    }

    public static void FUNC_START(String tag, String func) {
        d2(tag, func + " >>> start");
    }

    public static void FUNC_END(String tag, String func) {
        d2(tag, func + " <<< end");
    }

    public static void FUNC_START_NO_DUMP(String tag, String func) {
        v(tag, func + " >>> start");
    }

    public static void FUNC_END_NO_DUMP(String tag, String func) {
        v(tag, func + " <<< end");
    }
}
