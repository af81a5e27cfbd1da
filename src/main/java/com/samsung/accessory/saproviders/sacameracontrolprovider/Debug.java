package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.util.Log;

/**
 * Log of the camera control provider: the given exception's first frame names the class and
 * method that logs.
 */
class Debug {
    private static final String TAG = "SACameraControl";

    private static String where(Exception e) {
        StackTraceElement[] st = e.getStackTrace();
        if (st.length == 0) {
            return "";
        }
        String cls = st[0].getClassName();
        return "[" + cls.substring(cls.lastIndexOf('.') + 1) + "." + st[0].getMethodName() + "] ";
    }

    static void logd(Exception e, String msg) {
        Log.d(TAG, where(e) + msg);
    }

    static void loge(Exception e, String msg) {
        Log.e(TAG, where(e) + msg);
    }
}
