package com.samsung.android.gearoplugin.watchface.common;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The watch-face screens' log: each line goes to the plug-in's log under a "[WF]_" tag prefix;
 * dw also goes to the host manager's log file.
 */
public class WFLog {
    private static final String PREFIX = "[WF]_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void dw(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
        HostManagerInterface.getInstance().logging(PREFIX + tag, msg);
    }
}
