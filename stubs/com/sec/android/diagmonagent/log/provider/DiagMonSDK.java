/*
 * Stand-in for the maker's diagnostics agent SDK (a diagnostics service, not rebuilt here): it
 * keeps the app id and logs uncaught exceptions before handing them on to the previous handler.
 */
package com.sec.android.diagmonagent.log.provider;

import android.content.Context;
import android.util.Log;

public class DiagMonSDK {
    private static final String TAG = "DiagMonSDK";
    private static String sAppId;

    public static void setDefaultConfiguration(Context context, String appId) {
        sAppId = appId;
    }

    public static void enableUncaughtExceptionLogging(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + sAppId + ")", e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
