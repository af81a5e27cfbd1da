/*
 * Implements Scheduler with JobScheduler for immediate jobs and with exact AlarmManager alarms,
 * delivered as broadcasts to PpmtReceiver, for timed ones. Each path first derives the int id from
 * the job and stores the job's bundle under that id. The same id tags the alarm intent's data URI,
 * so schedule and cancelSchedule build matching PendingIntents.
 */
package com.samsung.android.sdk.ppmt.schedule;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sdk.ppmt.PpmtJobService;
import com.samsung.android.sdk.ppmt.PpmtReceiver;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.common.TimeUtils;

@TargetApi(26)
public class PpmtJobScheduler implements Scheduler {
	private static final String PREFIX_ALARM_DATA = "ppmt_timer";
	private static final String TAG = PpmtJobScheduler.class.getSimpleName();

	@Override
	public void instantSchedule(Context ctx, Job job) {
		if(ctx == null || job == null) {
			Slog.e(TAG, "fail to schedule. invalid params");
			return;
		}

		int id = job.getId(ctx);
		Slog.i(TAG, "[" + id + "] " + job.toString() + " - instant");

		ComponentName srvComp = new ComponentName(ctx, PpmtJobService.class);
		// Zero latency and a zero override deadline make the job eligible at once, though it still
		// needs some network connection.
		JobInfo task = new JobInfo.Builder(id, srvComp).setMinimumLatency(0).setOverrideDeadline(0)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();

		Intent work = new Intent();
		work.putExtras(job.toBundle(id));

		JobWorkItem jobWorkItem = new JobWorkItem(work);
		JobScheduler scheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// enqueue adds a work item, so repeated instant schedules with the same id queue up as
		// separate items under one pending job.
		scheduler.enqueue(task, jobWorkItem);
	}

	@Override
	public void schedule(Context ctx, Job job, long scheduledTime) {
		if(ctx == null || job == null) {
			Slog.e(TAG, "fail to schedule. invalid params");
			return;
		}

		int id = job.getId(ctx);
		Slog.i(TAG, "[" + id + "] " + job.toString() + " - time: " + scheduledTime + "(" + TimeUtils.getString(scheduledTime) + ")");

		Intent intent = new Intent(ctx, PpmtReceiver.class);
		intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_JOB_ALARM");
		// The request code is always 0, so this per-id data URI keeps alarms for different ids
		// apart. With FLAG_UPDATE_CURRENT, a later schedule for the same id replaces both the
		// extras and the alarm time.
		intent.setData(Uri.parse(PREFIX_ALARM_DATA + id));
		intent.putExtras(job.toBundle(id));

		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setExact(AlarmManager.RTC, scheduledTime, pendingIntent);
	}

	@Override
	public void cancelSchedule(Context ctx, Job job) {
		if (ctx != null && job != null) {
			Slog.d(TAG, "cancel " + job.toString());
			int id = job.getId(ctx);
			Intent intent = new Intent(ctx, PpmtReceiver.class);
			intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_JOB_ALARM");
			// Built with the same component, action and data as in schedule; extras take no part
			// in intent matching, so this matches the pending alarm for the id.
			intent.setData(Uri.parse(PREFIX_ALARM_DATA + id));
			PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pi);
		}
	}
}
