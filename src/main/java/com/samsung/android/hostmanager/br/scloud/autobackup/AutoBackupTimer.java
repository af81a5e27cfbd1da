package com.samsung.android.hostmanager.br.scloud.autobackup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.samsung.android.hostmanager.utils.Log;

/**
 * Schedules and cancels the one wake-up alarm that restarts AutoBackupTriggerService; only one
 * such alarm exists at a time.
 */
public final class AutoBackupTimer {

    private static final String TAG = "TT:" + AutoBackupTimer.class.getSimpleName();

    public static void setTimer(Context context, String action, long interval) {

        Log.d(TAG, "Set autobackup timer " + interval);
        // The alarm fires the PendingIntent, so the service receives the given action when the
        // time elapses.
        PendingIntent pi = getPendingIntent(context, action);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Elapsed-realtime alarms are unaffected by wall-clock changes and wake the device;
        // interval is in milliseconds from now.
        alarmManager.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval,
                pi
        );
    }

    private static PendingIntent getPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, AutoBackupTriggerService.class);
        intent.setAction(action);
        // Request code 0 and the same component make every PendingIntent here match for cancel();
        // the action is not part of that match, so FLAG_UPDATE_CURRENT replaces it on the existing
        // one.
        PendingIntent pi = PendingIntent.getService(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        return pi;
    }

    public static void cancelTimer(Context context) {
        Log.d(TAG, "Cancel autobackup timer");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A null action still matches the PendingIntent created by setTimer, so this cancels
        // whatever alarm is pending.
        alarmManager.cancel(getPendingIntent(context, null));
    }

}
