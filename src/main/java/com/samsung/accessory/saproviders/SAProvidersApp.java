package com.samsung.accessory.saproviders;

import android.app.Application;
import android.content.Context;

/**
 * The start of the saproviders (alarms, reminders, messages, camera, email, key management),
 * called from HostManagerApplication.onCreate in the main process; terminate undoes it.
 */
public class SAProvidersApp {
    private static final String TAG = SAProvidersApp.class.getSimpleName();

    private static Application mApplication;

    public static void init(Application application) {
        mApplication = application;
    }

    public static void terminate(Application application) {
        mApplication = null;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static Context getContext() {
        return mApplication;
    }
}
