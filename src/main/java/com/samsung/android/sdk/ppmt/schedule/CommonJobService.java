/*
 * Base JobService that moves job handling off the main thread. onStartJob posts the JobParameters
 * to a HandlerThread named by the subclass and returns true. JobHandler later maps the job id to a
 * Job.Event, hands each extras bundle to the subclass's handleJob and calls jobFinished. onCreate
 * builds the thread and handler and onDestroy quits the looper, so onStartJob relies on onCreate
 * having run.
 */
package com.samsung.android.sdk.ppmt.schedule;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.sdk.ppmt.common.Slog;

@TargetApi(26)
public abstract class CommonJobService extends JobService implements CommonJobServiceInterface {
	private final String TAG = getClass().getSimpleName();

	private static final String KEY_JOBPARAMS = "JOBPARAMS";

	private String mName;
	private volatile Looper mServiceLooper;
	private volatile JobHandler mServiceHandler;

	private class JobHandler extends Handler {
		private boolean mIsServiceRunning;
		private CommonJobServiceInterface mJobServiceInterface;

		public JobHandler(Looper looper, CommonJobServiceInterface jobServiceInterface) {
			super(looper);
			mJobServiceInterface = jobServiceInterface;
			mIsServiceRunning = true;
		}
		@Override
		public void handleMessage(Message msg) {
			try {
				JobParameters jobParam = msg.getData().getParcelable(KEY_JOBPARAMS);
				if (jobParam != null) {
					Job.Event event = Job.getEventfromJobId(msg.what);
					if (event != null) {
						// A positive job id is treated as enqueued work: each queued JobWorkItem
						// is drained and completed in turn, with extras read from its intent.
						// Otherwise the extras come from the transient extras.
						if (msg.what > 0) { // multiple work
							JobWorkItem jobWorkItem;
							while ((jobWorkItem = jobParam.dequeueWork()) != null) {
								if (jobWorkItem.getIntent() != null) {
									Bundle extras = jobWorkItem.getIntent().getBundleExtra("EXTRA_EXTRAS");
									mJobServiceInterface.handleJob(event, extras);
								}
								jobParam.completeWork(jobWorkItem);
							}
						} else { // single work
							Bundle transientExtras = jobParam.getTransientExtras();
							if (transientExtras != null) {
								Bundle extras = transientExtras.getBundle("EXTRA_EXTRAS");
								mJobServiceInterface.handleJob(event, extras);
							}
						}
						Slog.d(TAG, "[" + event.toString() + "][" + msg.what + "] finished");
					}
				}
				// Skipped once onDestroy has cleared the flag, so a job still running during
				// teardown does not report completion.
				if (mIsServiceRunning) {
					jobFinished(jobParam, false);
				}
			} catch (Exception e) {
				Slog.w(TAG, "Error while handling job. " + e.toString());
			}
		}

		public void setServiceRunning(boolean isStopped) {
			mIsServiceRunning = isStopped;
		}
	}

	public CommonJobService(String threadName) {
		super();
		mName = threadName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Slog.d(this.getClass().getSimpleName(), "onCreate");

		HandlerThread thread = new HandlerThread(mName);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new JobHandler(mServiceLooper, this);
	}

	public boolean onStartJob(JobParameters jobParam) {
		Message msg = mServiceHandler.obtainMessage();
		msg.what = jobParam.getJobId();
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_JOBPARAMS, jobParam);
		msg.setData(bundle);
		mServiceHandler.sendMessage(msg);
		// true tells the system the work goes on, on the handler thread, until jobFinished is
		// called.
		return true;
	}

	public boolean onStopJob(JobParameters jobParam) {
		Slog.d(TAG, "[" + Job.getEventfromJobId(jobParam.getJobId()) + "][" + jobParam.getJobId() + "] onStopJob");
		// false means a stopped job is not rescheduled.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Slog.d(TAG, "onDestroy");
		mServiceHandler.setServiceRunning(false);
		mServiceLooper.quit();
		mServiceHandler = null;
		mServiceLooper = null;
	}
}
