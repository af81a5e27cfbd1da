package com.samsung.accessory.goproviders.samusictransfer.utils.log;

import android.util.Log;

/**
 * The music transfer's log: every line goes to the Android log under the "MusicTransfer" tag with
 * the class's own tag in front.
 */
public final class iLog {
    private static final String TAG = "MusicTransfer";

    private iLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
