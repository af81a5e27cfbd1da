/*
 * Implements Scheduler by starting PpmtService directly for instant jobs and through AlarmManager
 * PendingIntents for timed ones. The job id from getId becomes part of the intent's data URI.
 * Because every call uses request code 0, that URI is what lets schedule and cancelSchedule
 * address the same pending alarm.
 */
package com.samsung.android.sdk.ppmt.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.sdk.ppmt.PpmtService;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.common.TimeUtils;

public class PpmtScheduler implements Scheduler {
	private static final String PREFIX_ALARM_DATA = "ppmt_timer";
	private static final String TAG = PpmtScheduler.class.getSimpleName();

	@Override
	public void instantSchedule(Context ctx, Job job) {
		if(ctx == null || job == null) {
			Slog.e(TAG, "fail to schedule. invalid params");
			return;
		}

		int id = job.getId(ctx);
		Slog.i(TAG, "[" + id + "] " + job.toString() + " - instant");

		Intent work = new Intent(ctx, PpmtService.class);
		work.setData(Uri.parse(PREFIX_ALARM_DATA + id));
		work.putExtras(job.toBundle(id));
		// Runs the job right away by starting the service, with no delay and no network condition.
		ctx.startService(work);
	}

	@Override
	public void schedule(Context ctx, Job job, long scheduledTime) {
		if(ctx == null || job == null) {
			Slog.e(TAG, "fail to schedule. invalid params");
			return;
		}

		int id = job.getId(ctx);
		Slog.i(TAG, "[" + id + "] " + job.toString() + " - time: " + scheduledTime + "(" + TimeUtils.getString(scheduledTime) + ")");

		Intent work = new Intent(ctx, PpmtService.class);
		work.setData(Uri.parse(PREFIX_ALARM_DATA + id));
		work.putExtras(job.toBundle(id));
		PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, work,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		// setExact exists from API 19; older versions fall back to set, which on those versions
		// already fires at the exact time.
		if (Build.VERSION.SDK_INT >= 19) {
			alarmManager.setExact(AlarmManager.RTC, scheduledTime, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC, scheduledTime, pendingIntent);
		}
	}

	@Override
	public void cancelSchedule(Context ctx, Job job) {
		if (null == job || null == ctx) {
			return;
		}

		Slog.d(TAG, "cancel " + job.toString());
		int id = job.getId(ctx);
		// Needs the same component and data as in schedule, so the PendingIntent matches and the
		// alarm is cancelled.
		Intent intent = new Intent(ctx, PpmtService.class);
		intent.setData(Uri.parse(PREFIX_ALARM_DATA + id));
		PendingIntent pi = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pi);
	}
}
