package com.samsung.android.hostmanager.notification.util;

import com.samsung.android.hostmanager.log.Log;

/**
 * The notification service's log: one tag, each line "className.methodName-message" (or
 * "className-message"), Bluetooth addresses masked by the host manager's Log.
 */
public class NSLog {
    private static final String TAG = "Notification4G";

    private static String line(String className, String methodName, String message) {
        return className + "." + methodName + "-" + message;
    }

    public static void v(String className, String message) {
        Log.v(TAG, className + "-" + message);
    }

    public static void v(String className, String methodName, String message) {
        Log.v(TAG, line(className, methodName, message));
    }

    public static void d(String className, String message) {
        Log.d(TAG, className + "-" + message);
    }

    public static void d(String className, String methodName, String message) {
        Log.d(TAG, line(className, methodName, message));
    }

    public static void i(String className, String message) {
        Log.i(TAG, className + "-" + message);
    }

    public static void i(String className, String methodName, String message) {
        Log.i(TAG, line(className, methodName, message));
    }

    public static void w(String className, String message) {
        Log.w(TAG, className + "-" + message);
    }

    public static void w(String className, String methodName, String message) {
        Log.w(TAG, line(className, methodName, message));
    }

    public static void e(String className, String message) {
        Log.e(TAG, className + "-" + message);
    }

    public static void e(String className, String methodName, String message) {
        Log.e(TAG, line(className, methodName, message));
    }
}
