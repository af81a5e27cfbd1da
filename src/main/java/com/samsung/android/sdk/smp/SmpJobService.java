/*
 * Runs scheduled jobs on a private background thread: onCreate starts a HandlerThread and binds a
 * handler to its looper, and onStartJob wraps the JobParameters in a Message and posts it there.
 * The handler drains every queued JobWorkItem, builds a task from each work intent's extras and
 * passes it to the task handler. It then finishes the job, but only while the service is still
 * running. onDestroy clears that flag, drops the handler and quits the looper, so a job that
 * arrives later is only logged. onStopJob asks for a reschedule of basic marketing jobs and lets
 * others drop.
 */
package com.samsung.android.sdk.smp;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.taskhandler.STaskHandler;

public class SmpJobService extends JobService {
    private final static String TAG = SmpJobService.class.getSimpleName();
    private final static String KEY_JOBPARAMS = "JOBPARAMS";
    /**
     * Set in onCreate and cleared in onDestroy; onStartJob treats a null handler as a destroyed
     * service.
     */
    private volatile Looper mServiceLooper;
    private volatile JobServiceHandler mServiceHandler;

    private class JobServiceHandler extends Handler {
        /**
         * Cleared by onDestroy so that work still draining on the background thread after
         * destruction does not call jobFinished.
         */
        private boolean mIsServiceRunning = true;

        private JobServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                JobParameters jobParameters = msg.getData().getParcelable(KEY_JOBPARAMS);
                if (jobParameters != null) {
                    JobWorkItem jobWorkItem;
                    // dequeueWork returns null once the queue is empty, which ends the loop.
                    while ((jobWorkItem = jobParameters.dequeueWork()) != null) {
                        Intent workIntent = jobWorkItem.getIntent();

                        if (workIntent != null) {
                            Bundle bundle = workIntent.getExtras();

                            final STask task = STask.fromBundle(bundle);
                            STaskHandler.handle(getApplicationContext(), task);
                        }
                        // Each item is completed even when its intent is null, so an item without
                        // an intent is still removed from the queue.
                        jobParameters.completeWork(jobWorkItem);
                    }

                    // Passing false to jobFinished means the job is not rescheduled.
                    if (mIsServiceRunning) {
                        jobFinished(jobParameters, false);
                    }
                }
            } catch (Exception ex) {
                // Any exception stops the loop; the remaining items and jobFinished are skipped
                // and the error is only logged.
                SmpLog.w(TAG, "Error while handling job. " + ex.toString());
            }
        }

        private void setServiceRunning(boolean running) {
            mIsServiceRunning = running;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SmpLog.d(TAG, "onCreate");

        HandlerThread thread = new HandlerThread("SmpJobService");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new JobServiceHandler(mServiceLooper);
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        if (mServiceHandler == null) {
            SmpLog.w(TAG, "already destroyed");
            return true;
        }

        Message msg = mServiceHandler.obtainMessage();
        // handleMessage reads only the data bundle, not the job id stored in what.
        msg.what = params.getJobId();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_JOBPARAMS, params);

        msg.setData(bundle);
        mServiceHandler.sendMessage(msg);
        // Returning true tells the scheduler that work continues asynchronously until jobFinished
        // is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        SmpLog.i(TAG, "onStopJob - " + params.getJobId());
        int jobId = params.getJobId();

        // Returning true asks the system to reschedule the stopped job; other jobs are dropped.
        if (SMarketingTask.isBasicMarketingTask(jobId)) {
            SmpLog.i(TAG, "[" + jobId + "] reschedule marketing job");
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmpLog.d(TAG, "onDestroy");

        if (mServiceHandler != null) {
            // The running flag is cleared before the handler reference is dropped so that an
            // in-flight drain skips jobFinished.
            mServiceHandler.setServiceRunning(false);
            mServiceHandler = null;
        }

        if (mServiceLooper != null) {
            // Quitting the looper discards messages still pending, so their jobs are never
            // processed.
            mServiceLooper.quit();
            mServiceLooper = null;
        }
    }
}
