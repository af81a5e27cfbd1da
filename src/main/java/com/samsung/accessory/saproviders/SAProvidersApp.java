package com.samsung.accessory.saproviders;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.accessory.saproviders.saalarmsync.SAAlarmSyncJob;
import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;

/**
 * The start of the saproviders (alarms, reminders, messages, camera, email, key management),
 * called from HostManagerApplication.onCreate in the main process; terminate undoes it.
 */
public class SAProvidersApp {
    private static final String TAG = SAProvidersApp.class.getSimpleName();
    /**
     * Changes of the phone's SMS and MMS stores.
     */
    private static final Uri MESSAGES_URI = Uri.parse("content://mms-sms/");

    private static Application mApplication;
    private static ContentObserver sMessageObserver;

    public static void init(Application application) {
        mApplication = application;
        Log.i(TAG, "init");
        // Alarm changes of the clock app run the alarm sync job.
        SAAlarmSyncJob.register(application);
        // Message changes start the telephony service, which syncs them to the watch.
        sMessageObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Intent intent = new Intent(mApplication, SATelephonyChangedService.class);
                intent.setAction("com.samsung.accessory.saproviders.samessage.DATA_CHANGED");
                try {
                    mApplication.startService(intent);
                } catch (IllegalStateException e) {
                    // the app is in the background: the next change syncs what this one missed
                    Log.e(TAG, "message sync not started: " + e.getMessage());
                }
            }
        };
        try {
            application.getContentResolver().registerContentObserver(MESSAGES_URI, true, sMessageObserver);
        } catch (SecurityException e) {
            Log.e(TAG, "message observer: " + e.getMessage());
        }
    }

    public static void terminate(Application application) {
        Log.i(TAG, "terminate");
        if (sMessageObserver != null) {
            application.getContentResolver().unregisterContentObserver(sMessageObserver);
            sMessageObserver = null;
        }
        JobScheduler jobScheduler = (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(SAAlarmSyncJob.JOB_ID);
        }
        mApplication = null;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static Context getContext() {
        return mApplication;
    }
}
