package com.samsung.android.sdk.smp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Application;
import android.app.job.IJobCallback;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.pushHandler.GCMListenerService;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.push.PushHelper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.smp.MarketingServer;

/**
 * What the push SDK's host gives it here: the marketing server stand-in on this machine (setting
 * smp.server), the FCM token FCM would hand over, and a job scheduler that runs SmpJobService with
 * the queued work and fires the alarms that fall due.
 */
public class SmpHost {
    public static final String TOKEN = "fcm-token-of-this-device";

    /** Robolectric's job scheduler drops the work of enqueue; this one keeps it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowWorkJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        public static final List<JobWorkItem> WORK = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            synchronized (WORK) {
                WORK.add(work);
            }
            return super.enqueue(job, work);
        }
    }

    /**
     * The runner's push job (-Dsmp.push=marketing|passive): the SDK registers at the server, the
     * user agrees to marketing, FCM delivers a marketing message, the jobs run; prints what shows.
     */
    public static void run(Application app, String type) throws Exception {
        SmpLog.enableLog(true);
        MarketingServer server = startServer(new File("target/smp-cdn"));
        device(app);
        if (InitOptionsHolder.getInstance().getAppId(app) == null) {
            SmpFeature.init(app, "test-app", SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE);
        }
        runJobs(app, 0);
        registerPush(app);
        runJobs(app, 0);
        Smp.setOptIn(app, true, false);
        deliver(Robolectric.setupService(GCMListenerService.class), sampleMessage("mid-" + type, type));
        runJobs(app, 0);
        for (android.app.Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("== notification \"" + n.extras.getString(android.app.Notification.EXTRA_TITLE) + "\" \""
                    + n.extras.getString(android.app.Notification.EXTRA_TEXT) + "\" channel " + n.getChannelId()
                    + (n.actions == null ? "" : " button \"" + n.actions[0].title + "\""));
        }
        com.samsung.android.sdk.smp.common.database.DBHandler db = com.samsung.android.sdk.smp.common.database.DBHandler.open(app);
        System.out.println("== marketing mid-" + type + ": " + db.getMarketingState("mid-" + type) + ", feedback " + db.getFeedbackData("mid-" + type));
        db.close();
        System.out.println("== marketing server: clients " + server.clients.keySet() + ", acks " + server.acks);
        server.stop();
    }

    /** The SDK's singletons outlive a test's application in this JVM; the next test starts them anew. */
    public static void reset() throws Exception {
        String[][] fields = {
                {"common.preference.PrefManager", "sPrefManager"}, {"common.preference.PrefInteractor", "mPrefInteractor"},
                {"common.preference.InitOptionsHolder", "mInitOptionsHolder"},
                {"common.sharedvariable.SharedMemoryVariableManager", "sSharedManager"},
                {"common.sharedvariable.SharedMemoryVariable", "sSharedMemoryVariable"},
                {"common.network.NetworkManager", "requestQueue"}, {"common.database.DBHandler", "mHandler"},
                {"common.database.DBHandler", "mReferCount"},
                {"task.ThreadController", "mHandler"}, {"task.ThreadController", "mHandlerThread"},
                {"data.UsageManager", "sUsageManager"}, {"push.PushHelper", "mPushHelper"},
                {"common.interfaces.ListenerManager", "sListenerManager"}, {"spsclient.ScreenOnController", "sController"}};
        for (String[] field : fields) {
            java.lang.reflect.Field f = Class.forName("com.samsung.android.sdk.smp." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof android.os.HandlerThread) {
                ((android.os.HandlerThread) value).quit();
            } else if (value instanceof com.android.volley.RequestQueue) {
                ((com.android.volley.RequestQueue) value).stop();
            }
            f.set(null, f.getType() == int.class ? (Object) 0 : null);
        }
        synchronized (ShadowWorkJobScheduler.WORK) {
            ShadowWorkJobScheduler.WORK.clear();
        }
    }

    /** Starts the server with a CDN folder holding the resource zip of the sample message. */
    public static MarketingServer startServer(File dir) throws Exception {
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "noti.zip")))) {
            zip.putNextEntry(new ZipEntry("txt/text.txt"));
            zip.write(read("smp/text.txt"));
            for (String icon : new String[] {"smallIcon", "largeIcon"}) {
                zip.putNextEntry(new ZipEntry("img/" + icon + ".png"));
                zip.write(read("smp/icon.png"));
            }
        }
        MarketingServer server = new MarketingServer(dir);
        System.setProperty("smp.server", server.start());
        return server;
    }

    /** The message the server would push: a notification marketing whose resources are on the CDN. */
    public static String sampleMessage(String mid, String type) throws Exception {
        return sampleMessage(mid, type, false);
    }

    /** The same marketing as a popup (text only, shown while the screen is on) when popup. */
    public static String sampleMessage(String mid, String type, boolean popup) throws Exception {
        long now = System.currentTimeMillis();
        String userdata = new String(read("smp/userdata.json"), "UTF-8")
                .replace("TTL_START", Long.toString(now - 60_000L))
                .replace("TTL_END", Long.toString(now + 86_400_000L))
                .replace("CDN", System.getProperty("smp.server") + "/cdn/noti.zip")
                .replace("MARKETING_TYPE", popup ? "2" : "1")
                .replace("STYLE", popup ? "{\"pop\": 1}, \"disturb\": 1" : "{\"f\": 1, \"e\": 4}");
        return new org.json.JSONObject().put("mid", mid).put("type", type).put("userdata", userdata).toString();
    }

    /** This device has a SIM (the SDK needs a country to upload its client data) and shows the app's notifications. */
    public static void device(Context context) {
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("310260");
    }

    /** FCM hands the token of this device to the SDK's registration callback. */
    public static void registerPush(Context context) {
        PushHelper.getInstance().handlePushRegistrationSuccess(context, SmpConstants.PUSH_TYPE_FCM, TOKEN);
    }

    /** FCM hands a message to the app's messaging service on a worker thread, as FCM does. */
    public static void deliver(FirebaseMessagingService service, String smpMessage) throws Exception {
        deliver(service, new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("ppmt", smpMessage).addData("smp-requestID", "smp-" + smpMessage.hashCode() + "-1").build());
    }

    public static void deliver(final FirebaseMessagingService service, final RemoteMessage message) throws Exception {
        onWorker(() -> service.onMessageReceived(message));
    }

    /** Runs a blocking call (network) off the main thread, as the app must, keeping the main looper going. */
    public static void onWorker(Runnable call) throws Exception {
        Thread worker = new Thread(call, "worker");
        worker.start();
        while (worker.isAlive()) {
            idle(50);
        }
    }

    /**
     * Runs the queued jobs, and the alarms due within horizon millis (the clock moves on to each),
     * until none is left, keeping the main looper going. The SDK queues its jobs from its own task
     * thread, which ends after its last task: while it runs (up to 20 s), more may come.
     */
    public static void runJobs(Application app, long horizon) throws Exception {
        long until = System.currentTimeMillis() + horizon;
        long deadline = System.nanoTime() + 20_000_000_000L;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        java.lang.reflect.Field thread = Class.forName("com.samsung.android.sdk.smp.task.ThreadController").getDeclaredField("mHandlerThread");
        thread.setAccessible(true);
        for (int i = 0; i < 100; i++) {
            idle(300);
            while (thread.get(null) != null && System.nanoTime() < deadline) {
                idle(50);
            }
            JobWorkItem work = null;
            synchronized (ShadowWorkJobScheduler.WORK) {
                if (!ShadowWorkJobScheduler.WORK.isEmpty()) {
                    work = ShadowWorkJobScheduler.WORK.remove(0);
                }
            }
            if (work != null) {
                runJob(work);
            } else if (alarms.peekNextScheduledAlarm() != null && alarms.peekNextScheduledAlarm().getTriggerAtMs() <= until) {
                ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
                long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
                if (wait > 0) {
                    SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs());
                }
                alarms.fireAlarm(alarm);
            } else {
                return;
            }
        }
    }

    private static void runJob(JobWorkItem work) throws Exception {
        SmpJobService service = Robolectric.setupService(SmpJobService.class);
        service.onBind(new android.content.Intent());
        Callback callback = new Callback(work);
        JobParameters params = new JobParameters(callback, null, 1, null, null, null, 0, false, false, false, null, null, null);
        service.onStartJob(params);
        for (int i = 0; i < 600 && !callback.finished; i++) {
            idle(50);
        }
        service.onDestroy();
    }

    public static void idle(long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.nanoTime() < end);
    }

    private static byte[] read(String name) throws Exception {
        try (InputStream in = SmpHost.class.getClassLoader().getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The job scheduler's side of a running job: hands it its work, notes when it asks for more and none is left. */
    public static class Callback extends IJobCallback.Stub {
        private final ArrayDeque<JobWorkItem> mWork = new ArrayDeque<>();
        public volatile boolean finished;

        public Callback(JobWorkItem work) {
            mWork.add(work);
        }

        @Override public JobWorkItem dequeueWork(int jobId) {
            JobWorkItem work = mWork.poll();
            finished = work == null;
            return work;
        }
        @Override public boolean completeWork(int jobId, int workId) { return true; }
        @Override public void jobFinished(int jobId, boolean reschedule) { }
        @Override public void acknowledgeGetTransferredDownloadBytesMessage(int a, int b, long c) { }
        @Override public void acknowledgeGetTransferredUploadBytesMessage(int a, int b, long c) { }
        @Override public void acknowledgeStartMessage(int jobId, boolean ongoing) { }
        @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) { }
        @Override public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
        @Override public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
        @Override public void setNotification(int jobId, int id, android.app.Notification notification, int policy) { }
    }
}
