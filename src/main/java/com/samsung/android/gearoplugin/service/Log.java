package com.samsung.android.gearoplugin.service;

/**
 * The pay service's log: hands each line on to the plug-in's log.
 */
public class Log {

    public static void v(String tag, String msg) {
        com.samsung.android.gearoplugin.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        com.samsung.android.gearoplugin.util.Log.d(tag, msg);
    }
}
