package com.samsung.android.weather.infrastructure.debug;

/**
 * Log of the weather screens and use cases; it writes through the weather library's log, so both
 * carry the same tag prefix.
 */
public class SLog {
    private SLog() {
    }

    public static void d(String tag, String msg) {
        com.samsung.android.weather.common.base.utils.SLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        com.samsung.android.weather.common.base.utils.SLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        com.samsung.android.weather.common.base.utils.SLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.samsung.android.weather.common.base.utils.SLog.e(tag, msg);
    }
}
