/*
 * Schedules a job that runs when the alarm provider's content, or any URI below it, changes. The
 * job reacts by requesting the alarm sync provider agent and handing it an intent with the
 * CONTENT_URI_CHANGED action. register builds and schedules the job, and on the first call it also
 * starts a sync right away. onStartJob performs the sync and then calls register again so the
 * trigger stays armed.
 */
package com.samsung.accessory.saproviders.saalarmsync;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.samsung.accessory.saproviders.saalarmsync.Utils.AlarmSyncUtil;
import com.samsung.accessory.saproviders.saalarmsync.Utils.Log;
import com.samsung.android.sdk.accessory.SAAgentV2;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SAAlarmSyncJob extends JobService {
    public static final long SECOND_IN_MILLIS = 1000;
    public static final int JOB_ID = 1001;
    private static final String TAG = "AlarmSyncJob";

    public static void register(Context ctx) {
        // Content URI triggers need API level 24, so on older releases nothing is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (AlarmSyncUtil.isFirst(ctx)) {
                Log.i(TAG, "Alarm sync job is scheduled for first time");
                startJob(ctx);
                AlarmSyncUtil.setisFirst(ctx, false);
            }

            // Changes are batched: the job waits until no further change has been reported for one
            // second before it runs.
            JobInfo job = new JobInfo.Builder(JOB_ID /* jobId */, new ComponentName(ctx, SAAlarmSyncJob.class))
                    .addTriggerContentUri(new JobInfo.TriggerContentUri(SAAlarmSyncProviderImpl.ALARM_CONENT_URI,
                            JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                    .setTriggerContentUpdateDelay(SECOND_IN_MILLIS)
                    .build();

            JobScheduler jobScheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                try {
                    Log.i(TAG, "Alarm sync job is scheduled");
                    jobScheduler.schedule(job);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "job is not scheduled due to unexpected IllegalArgumentException");
                }
            }

            Log.i(TAG, "Alarm sync job is scheduled");
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(TAG, "Alarm sync job is started");

        startJob(getApplicationContext());

        // A content-trigger job stops watching after it runs, so it is scheduled again here to
        // catch the next alarm change.
        register(SAAlarmSyncJob.this);
        // False tells the scheduler the work is finished, because the sync runs through the agent
        // callback rather than inside this job.
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        return false;
    }

    static void startJob(Context ctx) {
        final Intent startProviderImplServiceIntent = new Intent(ctx, SAAlarmSyncProviderImpl.class);
        startProviderImplServiceIntent.setAction(SAAlarmSyncConstants.CONTENT_URI_CHANGED);

        SAAgentV2.requestAgent(ctx, SAAlarmSyncProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                SAAlarmSyncProviderImpl saAlarmSyncProvideImpl = (SAAlarmSyncProviderImpl) agent;
                // The agent receives the intent as though it had been started as a service, with 0
                // for both flags and start id.
                saAlarmSyncProvideImpl.onStartCommand(startProviderImplServiceIntent, 0, 0);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "ERROR _____");
            }
        });
    }
}
