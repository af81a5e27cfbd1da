package com.samsung.android.gearoplugin.watchface.common;

import com.samsung.android.gearoplugin.util.Log;

/**
 * The watch face screens' log: the plug-in's log.
 */
public class WFLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
