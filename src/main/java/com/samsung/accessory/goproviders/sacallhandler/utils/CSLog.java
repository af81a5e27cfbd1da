package com.samsung.accessory.goproviders.sacallhandler.utils;

import android.util.Log;

/**
 * The call handler's log: every tag gets the "CallHandler_" prefix; pii masks a phone number or a
 * name to its last two characters.
 */
public class CSLog {
    private static final String PREFIX = "CallHandler_";

    public static void d(String tag, String message) {
        Log.d(PREFIX + tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(PREFIX + tag, message);
    }

    public static String pii(String value) {
        if (value == null || value.length() <= 2) {
            return value;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < value.length() - 2; i++) {
            masked.append('*');
        }
        return masked.append(value.substring(value.length() - 2)).toString();
    }
}
