package com.samsung.accessory.saproviders.saalarmsync.Utils;

/**
 * Log of the alarm sync provider: hands on to android.util.Log under the caller's tag.
 */
public class Log {
    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }
}
