package com.sec.android.fotaprovider.common;

import com.sec.android.fotaprovider.FotaProviderApplication;

/**
 * Log of the firmware-update client: each line carries the calling class and method under the
 * tag of the running plug-in (FotaProviderApplication.TAG_NAME). H lines hold private values
 * (device ids) and go out at verbose level only.
 */
public class Log {

    public static void D(String msg) {
        android.util.Log.d(FotaProviderApplication.TAG_NAME, caller() + msg);
    }

    public static void I(String msg) {
        android.util.Log.i(FotaProviderApplication.TAG_NAME, caller() + msg);
    }

    public static void W(String msg) {
        android.util.Log.w(FotaProviderApplication.TAG_NAME, caller() + msg);
    }

    public static void E(String msg) {
        android.util.Log.e(FotaProviderApplication.TAG_NAME, caller() + msg);
    }

    public static void H(String msg) {
        android.util.Log.v(FotaProviderApplication.TAG_NAME, caller() + msg);
    }

    public static void printStackTrace(Throwable e) {
        android.util.Log.e(FotaProviderApplication.TAG_NAME, caller() + e, e);
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "";
        }
        String className = stack[2].getClassName();
        return "[" + className.substring(className.lastIndexOf('.') + 1) + "." + stack[2].getMethodName() + "] ";
    }
}
