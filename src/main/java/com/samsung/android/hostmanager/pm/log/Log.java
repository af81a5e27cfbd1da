package com.samsung.android.hostmanager.pm.log;

/**
 * The package manager's log, handed on to the host manager's log.
 */
public final class Log {
    private Log() {
    }

    public static void v(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        com.samsung.android.hostmanager.log.Log.e(tag, msg, tr);
    }
}
