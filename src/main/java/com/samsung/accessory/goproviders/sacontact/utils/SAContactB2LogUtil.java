package com.samsung.accessory.goproviders.sacontact.utils;

import android.util.Log;

/**
 * Log of the contacts provider. The sec* variants carry personal data and are written only on
 * non-user builds; secF also goes to the provider's log file.
 */
public class SAContactB2LogUtil {
    private static final String PREFIX = "SAContactB2/";
    private static final boolean SECURE = !"user".equals(android.os.Build.TYPE);

    public static void I(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void W(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void secI(String tag, String msg) {
        if (SECURE) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void secW(String tag, String msg) {
        if (SECURE) {
            Log.w(PREFIX + tag, msg);
        }
    }

    public static void secE(String tag, String msg) {
        if (SECURE) {
            Log.e(PREFIX + tag, msg);
        }
    }

    public static void secF(String tag, String msg) {
        secI(tag, msg);
        SAContactB2LogFile.appendFile(tag + " " + msg);
    }
}
