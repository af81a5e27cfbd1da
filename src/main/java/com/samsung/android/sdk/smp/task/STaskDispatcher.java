/*
 * Sends a task to one of three places: the shared background thread, a service or job right away,
 * or an AlarmManager alarm for later. Every entry first checks its arguments; the entries that
 * dispatch or schedule also check that the app is not disabled. The task id picks the job id and
 * the "smp_timer"+id data URI. Pending intents for the same task id therefore match, which lets a
 * new alarm replace an old one and lets a cancel find it. For that, setDispatchAlarm and
 * cancelDispatchAlarm must build intents with the same component, action and data.
 */
package com.samsung.android.sdk.smp.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.sdk.smp.SmpJobService;
import com.samsung.android.sdk.smp.SmpReceiver;
import com.samsung.android.sdk.smp.SmpService;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.common.util.TimeUtil;
import com.samsung.android.sdk.smp.taskhandler.STaskHandler;

public class STaskDispatcher {

    private static final String TAG = "STaskDispatcher";

    private static final String PREFIX_ALARM_DATA = "smp_timer";
    /**
     * Lower standby bucket values mean a more active app, so a value at or below EXEMPTED counts
     * as exempted.
     */
    private static final int STANDBY_BUCKET_EXEMPTED = UsageStatsManager.STANDBY_BUCKET_EXEMPTED;

    public static void dispatchOnThread(Context context, STask task) {
        if (context == null || task == null || task.getAction() == null) {
            SmpLog.e(TAG, "fail to dispatch. invalid params");
            return;
        }
        if (DeviceInfoUtil.isAppDisabled(context)) {
            SmpLog.he(TAG, context.getPackageName() + " is disabled. finish...");
            return;
        }

        // The id is computed only for the log, because ThreadController serializes the task
        // itself.
        int taskId = task.getTaskId(context);
        SmpLog.i(TAG, "dispatch - " + task.toString() + " [" + taskId + "]");

        ThreadController.execute(context, task);
    }

    public static void dispatchOnService(Context context, STask task) {
        if (context == null || task == null || task.getAction() == null) {
            SmpLog.e(TAG, "fail to dispatch. invalid params");
            return;
        }
        if (DeviceInfoUtil.isAppDisabled(context)) {
            SmpLog.he(TAG, context.getPackageName() + " is disabled. finish...");
            return;
        }

        int taskId = task.getTaskId(context);

        // A marketing task whose mid is currently running in the realtime FCM service is handled
        // right away on the caller's thread, skipping the service and the job.
        if (task instanceof SMarketingTask) {
            String mid = ((SMarketingTask) task).getMid();
            if (SharedMemoryVariableManager.getInstance(context).isRunningRealtimeMidInFcmService(mid)) {
                SmpLog.i(TAG, "dispatch on FcmService - " + task.toString() + " [" + taskId + "]");
                STaskHandler.handle(context, task);
                return;
            }
        }

        SmpLog.i(TAG, "dispatch service - " + task.toString() + " [" + taskId + "]");

        // SmpService is started directly for the Samsung push service or before Android O, since O
        // added limits on background services. In all other cases the task goes through
        // JobScheduler.
        if (DeviceInfoUtil.isSamsungPushService(context) || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent(context, SmpService.class);
                // Intent matching ignores extras, so this data URI is what keeps intents for
                // different task ids apart.
                intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
                intent.putExtras(task.toBundle(context));
                context.startService(intent);
            } catch (Exception e) {
                SmpLog.he(TAG, "dispatch service error. cannot start service");
            }
        } else {
            ComponentName componentName = new ComponentName(context, SmpJobService.class);

            // The job id equals the task id. A latency and deadline of zero ask for the job to run
            // as soon as possible. enqueue adds the work item to the job with this id.
            JobInfo jobInfo = new JobInfo.Builder(taskId, componentName)
                    .setMinimumLatency(0)
                    .setOverrideDeadline(0)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            Intent intent = new Intent();
            intent.putExtras(task.toBundle(context));
            JobWorkItem jobWorkItem = new JobWorkItem(intent);

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // If the service is not available, the task is dropped without a log.
            if (jobScheduler != null) {
                jobScheduler.enqueue(jobInfo, jobWorkItem);
            }
        }
    }

    public static void setDispatchAlarm(Context context, STask task, long triggerAtMillis, int type) {
        if (context == null || task == null || task.getAction() == null) {
            SmpLog.e(TAG, "fail to dispatch. invalid params");
            return;
        }
        if (DeviceInfoUtil.isAppDisabled(context)) {
            SmpLog.he(TAG, context.getPackageName() + " is disabled. finish...");
            return;
        }

        // A trigger time that is now or already past does not set an alarm. Instead, any alarm for
        // this task is cancelled and the task is dispatched at once.
        if (System.currentTimeMillis() >= triggerAtMillis) {
            SmpLog.i(TAG, task.toString() + " alarm dispatched but need to go off now. time: " + triggerAtMillis + "(" + TimeUtil.getString(triggerAtMillis) + ")");
            cancelDispatchAlarm(context, task);
            dispatchOnService(context, task);
        } else {
            int taskId = task.getTaskId(context);
            SmpLog.i(TAG, "dispatch alarm - " + task.toString() + " [" + taskId + "] - time: " + triggerAtMillis + "(" + TimeUtil.getString(triggerAtMillis) + "), wakeOption:" + type);

            PendingIntent pendingIntent;
            if (DeviceInfoUtil.isSamsungPushService(context) || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent(context, SmpService.class);
                intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
                intent.putExtras(task.toBundle(context));
                // All pending intents use request code 0, so only the data URI tells them apart.
                // FLAG_UPDATE_CURRENT writes the new extras into an existing matching pending
                // intent. AlarmManager replaces an alarm that has an equal PendingIntent, so
                // rescheduling a task id overrides its earlier alarm.
                pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                // From O onward, unless the Samsung push service applies, the alarm fires a
                // TASK_ALARM broadcast to SmpReceiver.
                Intent intent = new Intent(context, SmpReceiver.class);
                intent.setAction("com.samsung.android.sdk.smp.TASK_ALARM");
                intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
                intent.putExtras(task.toBundle(context));
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            setAlarm(context, triggerAtMillis, pendingIntent, type);
        }
    }

    private static void setAlarm(Context context, long triggerAtMillis, PendingIntent pendingIntent, int type) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
                // From S onward, an exact alarm is used only when the app is exempted or may
                // schedule exact alarms; otherwise an inexact set is used.
                if (usageStatsManager.getAppStandbyBucket() <= STANDBY_BUCKET_EXEMPTED ||
                        alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, pendingIntent);
                } else {
                    alarmManager.set(type, triggerAtMillis, pendingIntent);
                }
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, pendingIntent);
            } else {
                alarmManager.setExact(type, triggerAtMillis, pendingIntent);
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "setAlarm exception. " + e.getMessage());

            try {
                alarmManager.set(type, triggerAtMillis, pendingIntent);
            } catch (Exception ex) {
                SmpLog.e(TAG, "setAlarm exception. " + ex.getMessage());
            }
        }
    }

    public static void cancelDispatchAlarm(Context context, STask task) {
        if (context == null || task == null || task.getAction() == null) {
            SmpLog.e(TAG, "fail to cancel. invalid params");
            return;
        }

        SmpLog.i(TAG, "cancel alarm if exists - " + task.toString());

        // A marketing task looks its id up in the DB again, so the display id must still match the
        // one used when the alarm was set, or the cancel targets a different intent.
        int taskId = task.getTaskId(context);
        PendingIntent pendingIntent;
        // These intents mirror the ones in setDispatchAlarm but carry no extras. Extras play no
        // part in PendingIntent matching, so the lookup resolves to the same pending intent.
        if (DeviceInfoUtil.isSamsungPushService(context) || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, SmpService.class);
            intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent intent = new Intent(context, SmpReceiver.class);
            intent.setAction("com.samsung.android.sdk.smp.TASK_ALARM");
            intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
