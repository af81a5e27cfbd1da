/*
 * Schedules and cancels a repeating wake-up alarm that sends a CA update-check broadcast to
 * GearPayPluginReceiver. Both static methods build the same broadcast PendingIntent: the same
 * receiver class, the same action and request code 0. Because of that, a FLAG_NO_CREATE lookup
 * finds the alarm registered earlier. The scheduling method saves the interval in
 * GearPayUpdatePreferences. On later calls it uses that saved value, together with whether the
 * alarm exists, to decide whether to register again.
 */
package com.samsung.android.gearoplugin.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;

public class GearPayUpdateService extends IntentService {
    public static final String ACTION_SAMSUNGPAY_CA_UPDATE_CHECKING
            = "com.samsung.android.samsungpay.gear.CA_UPDATE_CHECKING";
    public static final String ACTION_CA_APP_INSTALL_UPDATE_FROM_NOTIFICATION
            = "com.samsung.android.samsungpay.gear.CA_APP_INSTALL_UPDATE";
    public static final String EXTRA_APP_TYPE = "extra_app_type";

    /**
     * In milliseconds, used both as the delay to the first alarm and as the repeat period. It is
     * saved to preferences so a later call can tell whether the live alarm already uses it.
     */
    private static final long CA_ALTER_UPDATE_CHECKING_INTERVAL = 259620000L;

    private static final String TAG = "GearPayUpdateService";


    public GearPayUpdateService() {
        super("GearPayUpdateService");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy called");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
    }


    /**
     * Cancel CA update schedule.
     */
    public static void cancelAlternativeCAUpdateSchedule(final Context context) {
        Log.d(TAG, "cancelAlternativeCAUpdateSchedule is called");

        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent alarmIntent = new Intent(context, GearPayPluginReceiver.class);
        alarmIntent.setAction(ACTION_SAMSUNGPAY_CA_UPDATE_CHECKING);

        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is
        // cancelled if no alarm was ever set.
        PendingIntent alarmPendingIntent = PendingIntent
                .getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE);
        if (alarmPendingIntent != null) {

            alarmPendingIntent = PendingIntent
                    .getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Cancelling only the alarm would leave the PendingIntent alive, and the next
            // FLAG_NO_CREATE lookup would still find it. Cancelling both makes the next schedule
            // call register afresh.
            am.cancel(alarmPendingIntent);
            alarmPendingIntent.cancel();
        }
    }

    /**
     * Set the next CA update check by setting a repeating alarm.
     */
    public static void setScheduleForAlternativeCAUpdate(final Context context) {
        Log.d(TAG, "setScheduleCAUpdateChecking is called");

        // Check if CA is installed.
        if (GearPayUpdateUtils.getAppVersionCode(context) == 0) {
            Log.d(TAG, "setScheduleCAUpdateChecking : CA is not installed");
            cancelAlternativeCAUpdateSchedule(context);
            return;
        }

        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent alarmIntent = new Intent(context, GearPayPluginReceiver.class);
        alarmIntent.setAction(ACTION_SAMSUNGPAY_CA_UPDATE_CHECKING);
        PendingIntent alarmPendingIntent = PendingIntent
                .getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE);

        final boolean hasAlarm = alarmPendingIntent != null ? true : false;
        Log.d(TAG, "setScheduleCAUpdateChecking: hasAlarm = " + hasAlarm);

        // The method returns early only when an alarm exists and the saved interval equals the
        // constant. Otherwise the alarm is registered again, and FLAG_UPDATE_CURRENT with the same
        // request code replaces the earlier one.
        if (hasAlarm
                && GearPayUpdatePreferences
                .getInstance(context).getAutoUpdateInterval() == CA_ALTER_UPDATE_CHECKING_INTERVAL) {
            Log.d(TAG, "setScheduleCAUpdateChecking - do not need to update alarm");
            return;
        }

        Log.d(TAG, "setScheduleCAUpdateChecking : set alarm");
        // The start time uses wall-clock time because RTC_WAKEUP measures trigger times against
        // System.currentTimeMillis.
        final long alarmTime = System.currentTimeMillis() + CA_ALTER_UPDATE_CHECKING_INTERVAL;

        alarmPendingIntent = PendingIntent
                .getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, CA_ALTER_UPDATE_CHECKING_INTERVAL,
                alarmPendingIntent);
        // The interval is saved after registering so that the early-return check on the next call
        // matches.
        GearPayUpdatePreferences
                .getInstance(context).setAutoUpdateInterval(CA_ALTER_UPDATE_CHECKING_INTERVAL);
    }


}
