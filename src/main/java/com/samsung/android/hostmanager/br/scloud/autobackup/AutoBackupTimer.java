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
        // Request code 0, the same component and the same action make a PendingIntent here match
        // for cancel(); FLAG_UPDATE_CURRENT replaces the extras of the existing one.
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
        // The action is part of the PendingIntent match, so the one every setTimer call uses is
        // given here to cancel the pending alarm.
        alarmManager.cancel(getPendingIntent(context, AutoBackupTriggerService.ACTION_WAITING_INTERVAL));
    }

}
