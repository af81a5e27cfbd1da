package com.samsung.android.hostmanager.connectionmanager.util;

import android.util.Log;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * The connection manager's log: the platform log, with a copy of each line in the long-life log
 * of the connection manager (LongLifeLogger CM) that the dump collects. k_service marks a key
 * step of a connection.
 */
public class DLog {
    private static final String PREFIX = "CM::";

    public static boolean DEBUGGABLE() {
        return SharedCommonUtils.DEBUGGABLE();
    }

    private static void keep(String level, String tag, String msg) {
        LongLifeLogger.info(LongLifeLogger.Category.CM, level + " " + tag + " " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void d_service(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
        keep("D", tag, msg);
    }

    public static void v_service(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
        keep("V", tag, msg);
    }

    public static void w_service(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
        keep("W", tag, msg);
    }

    public static void k_service(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
        keep("K", tag, msg);
    }
}
