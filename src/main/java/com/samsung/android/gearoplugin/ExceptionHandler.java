/*
 * Uncaught-exception handler that records a crash flag through AppRatingSettings and then hands
 * the throwable to the handler it was built with.
 */
package com.samsung.android.gearoplugin;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.Log;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private Context mContext;

    // constructor
    public ExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler,
            Context context) {
        mContext = context;
        defaultExceptionHandler = pDefaultExceptionHandler;
    }

    private final static String TAG = "ExceptionHandler";

    // records the crash, then passes it on to the previous handler
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.i(TAG, "uncaughtException");
        // A null context skips the flag but still passes the exception on.
        if (mContext != null) {
            AppRatingSettings.setAppCrashFlag(mContext, true);
        }
        // defaultExceptionHandler must be non-null, or this call throws inside the handler itself.
        defaultExceptionHandler.uncaughtException(t, e);
    }
}
