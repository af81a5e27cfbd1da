/*
 * Wraps android.util.Log under one fixed tag and prefixes every message with "class.method-". On
 * any build whose type is not "eng", it masks hex address groups in the message before logging.
 * Each level method catches any exception from building or writing the line and prints its stack
 * trace, so logging never throws to the caller.
 */
package com.samsung.android.gearoplugin.activity.notification.util.logging;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public class NSLog {
    private static final String TAG = "Notification4G_UI";
    /**
     * Matches four groups in a row, each of two hex digits followed by ':' or '-'. For
     * "AA:BB:CC:DD:EE:FF", "AA:BB:CC:DD:" becomes "##:##:##:##:" and "EE:FF" is left as it is.
     */
    private static final Pattern BT_ADDRESS_PATTERN = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

    /**
     * Any build type other than exactly "eng" counts as a user binary, so masking is on for every
     * non-engineering type.
     */
    private static boolean isUserBinary() {
        return !Build.TYPE.equals("eng");
    }

    // Masks Bluetooth addresses on non-engineering builds
    private static String getPrivacyString(String message) {
        // A null or empty message is returned unchanged without running the regex.
        return (isUserBinary() && !TextUtils.isEmpty(message)) ? BT_ADDRESS_PATTERN.matcher(message).replaceAll("##:##:##:##:") : message;
    }

    public static void i(String className, String methodName, String message) {
        // The string concatenation turns a null message into "null", and the catch stops any
        // failure from reaching the caller.
        try {
            Log.i(TAG, className + "." + methodName + "-" + getPrivacyString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(String className, String methodName, String message) {
        try {
            Log.d(TAG, className + "." + methodName + "-" + getPrivacyString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String className, String methodName, String message) {
        try {
            Log.w(TAG, className + "." + methodName + "-" + getPrivacyString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(String className, String methodName, String message) {
        try {
            Log.w(TAG, className + "." + methodName + "-" + getPrivacyString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String className, String methodName, String message) {
        try {
            Log.e(TAG, className + "." + methodName + "-" + getPrivacyString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
