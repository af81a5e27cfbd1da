package com.samsung.android.hostmanager.log;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The host manager's log: the platform log, with Bluetooth addresses masked as FileDeleteLog does.
 */
public final class Log {
    private static final Pattern BT_ADDRESS = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

    private Log() {
    }

    private static String mask(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            msg = BT_ADDRESS.matcher(msg).replaceAll("##:##:##:##:");
        }
        return msg;
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, mask(tag, msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, mask(tag, msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, mask(tag, msg), tr);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, mask(tag, msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, mask(tag, msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, mask(tag, msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, mask(tag, msg), tr);
    }
}
