/*
 * Routes broadcasts. On boot completion it schedules an immediate job to handle incomplete push
 * events, unless the stored state is deregistered. RECEIVER_EVENTS broadcasts are dispatched by
 * their extra_action to the card click and clear handlers or the display-result handler. Job alarm
 * broadcasts on API 26 and newer are rebuilt into a Job and scheduled at once.
 */
package com.samsung.android.sdk.ppmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardActionLauncher;
import com.samsung.android.sdk.ppmt.display.DisplayResultHandler;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

/**
 * The ppmt receiver processes actions for card and popup display
 */
public class PpmtReceiver extends BroadcastReceiver {
    private static final String TAG = PpmtReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            onHandleBootCompleteEvent(context);

        } else if ("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS".equals(intent.getAction())) {
            String action = intent.getStringExtra("extra_action");

            onHandleIntent(context, intent, action);

        } else if ("com.samsung.android.sdk.ppmt.RECEIVER_JOB_ALARM".equals(intent.getAction())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Job alarms are handled only on API 26 and newer; on older versions this broadcast
            // matches no branch and is ignored.
            Job job = Job.fromBundle(intent.getExtras());

            // A Job rebuilt without an event is dropped.
            if (job.getEvent() != null) {
                Slog.d(TAG, "[" + job.getEvent().toString() + "] alarm received");

                Job.getScheduler().instantSchedule(context, job);
            }
        }
    }

    private void onHandleBootCompleteEvent(Context context) {
        Slog.i(TAG, "boot completed");

        // Nothing is scheduled after a reboot while deregistered.
        if (PrefManager.getInstance(context).getDeregState()) {
            Slog.d(TAG, "dereg state.");
            return;
        }

        Job job = new Job.Builder()
                .setEvent(Job.CommonEvent.HANDLE_INCOMPLETE_PUSH_EVENTS)
                .putExtra("boot_comp", true)
                .build();

        Job.getScheduler().instantSchedule(context, job);
    }

    /**
     * An unknown or missing action is ignored.
     */
    private void onHandleIntent(Context context, Intent intent, String action) {
        if ("card_click".equals(action)) {
            CardActionLauncher.onCardClick(context, intent);
        } else if ("card_clear".equals(action)) {
            CardActionLauncher.onCardClear(context, intent);
        } else if ("handle_display_result".equals(action)) {
            DisplayResultHandler.handleDisplayResult(context, intent.getExtras());
        }
    }
}
