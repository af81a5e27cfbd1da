package com.samsung.android.hostmanager;

import android.content.Context;

/**
 * The hostmanager's side of the application: its context and its start, called from
 * HostManagerApplication.onCreate.
 */
public class HMApplication {
    private static final String TAG = HMApplication.class.getSimpleName();

    private static Context mAppContext;

    public static void init(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static void initBugReport(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static Context getAppNormalContext() {
        return mAppContext;
    }
}
