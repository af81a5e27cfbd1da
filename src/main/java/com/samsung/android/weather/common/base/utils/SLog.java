package com.samsung.android.weather.common.base.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log of the weather SDK: every tag is prefixed with the prefix WeatherSDKCommon.INITIALIZE gives.
 * eng() writes the engineering details (listener classes, counts) only while log encryption is off.
 */
public class SLog {
    private static String sTagPrefix = "[WEATHER]";
    private static boolean sLogEncryption = true;

    private SLog() {
    }

    public static void init(Context context, String tagPrefix, boolean logEncryption) {
        sTagPrefix = tagPrefix == null ? "" : tagPrefix;
        sLogEncryption = logEncryption;
    }

    private static String tag(String tag) {
        return sTagPrefix + tag;
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), msg, tr);
    }

    public static void eng(String tag, String msg) {
        if (!sLogEncryption) {
            Log.d(tag(tag), msg);
        }
    }
}
