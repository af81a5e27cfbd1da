package com.samsung.android.sdk.ppmt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.samsung.android.sdk.smp.SmpHost;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import standin.smp.MarketingServer;

/**
 * What an app that uses the card SDK gives it here: the marketing server stand-in on this machine
 * (setting ppmt.server), a device with an IMEI (the SDK's device id), the app's signature, the push
 * token and messages,
 * and a job scheduler that runs PpmtJobService with the queued work and fires the alarms that fall
 * due (the jobs' work is kept by SmpHost.ShadowWorkJobScheduler).
 */
public class PpmtHost {
    public static final String APP_ID = "ppmt-test-app";
    public static final String TOKEN = "fcm-token-of-this-device";

    /**
     * The runner's card job (-Dppmt.push=notification|popup): the app inits the SDK, hands it the
     * push token and the user's agreements, a push message arrives; the jobs run; prints what shows.
     */
    public static void run(Application app, String type) throws Exception {
        Ppmt.setDebug(true);
        MarketingServer server = startServer();
        register(app);
        runJobs(app, 0);
        String mid = "mid-" + type;
        push(app, SmpHost.sampleMessage(mid, "marketing", "popup".equals(type)));
        runJobs(app, 3_600_000L);
        for (android.app.Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("== notification \"" + n.extras.getString(android.app.Notification.EXTRA_TITLE) + "\" \""
                    + n.extras.getString(android.app.Notification.EXTRA_TEXT) + "\" channel " + n.getChannelId());
        }
        Intent popup = shadowOf(app).getNextStartedActivity();
        if (popup != null && PpmtPopupActivity.class.getName().equals(popup.getComponent().getClassName())) {
            // Android opens the popup the SDK started
            Activity shown = Robolectric.buildActivity(PpmtPopupActivity.class, popup).setup().get();
            System.out.println("== popup \"" + ((TextView) shown.findViewById(R.id.ppmt_pop_body_message)).getText() + "\"");
            runJobs(app, 0);
        }
        com.samsung.android.sdk.ppmt.storage.DBHandler db = com.samsung.android.sdk.ppmt.storage.DBHandler.open(app);
        System.out.println("== card " + mid + ": " + db.getCardState(mid));
        db.close();
        System.out.println("== marketing server: card clients " + server.cardClients.keySet() + ", feedback " + server.cardFeedback);
        server.stop();
    }

    /** The marketing server stand-in (its CDN holds the sample card's resources), for both SDKs. */
    public static MarketingServer startServer() throws Exception {
        MarketingServer server = SmpHost.startServer(new File("target/smp-cdn"));
        System.setProperty("ppmt.server", System.getProperty("smp.server"));
        return server;
    }

    /**
     * The app's part: init with its app id and country, the push token, terms and marketing agreed.
     * It comes after the program's start is over: the push SDK's init (on its task thread, waited
     * for up to 20 s) moves the card SDK's settings it finds into its own and clears them.
     */
    public static void register(Application app) throws Exception {
        java.lang.reflect.Field smpThread = Class.forName("com.samsung.android.sdk.smp.task.ThreadController").getDeclaredField("mHandlerThread");
        smpThread.setAccessible(true);
        for (long deadline = System.nanoTime() + 20_000_000_000L; smpThread.get(null) != null && System.nanoTime() < deadline; ) {
            SmpHost.idle(50);
        }
        SmpHost.device(app);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("356938035643809");
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the app is signed (the SDK keys its stored data with the signature)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("the signing certificate of this app".getBytes())};
        Ppmt.init(app, APP_ID, "US");
        Ppmt.setPushToken(app, Ppmt.PUSH_TYPE_GCM, TOKEN);
        Ppmt.setTncAgreement(app, true);
        Ppmt.setMktPushAgreement(app, true);
    }

    /** A push message as the push service's broadcast hands it to the app (PpmtPushReceiver). */
    public static void push(Application app, String appData) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("ppmt", appData));
    }

    /**
     * Runs the SDK's queued jobs (and the intents of PpmtService), and the alarms due within horizon millis (the clock moves on to
     * each), until none is left, keeping the main looper going. The SDK queues its jobs from its own
     * message thread, which ends after its last action: while it runs (up to 20 s), more may come.
     */
    public static void runJobs(Application app, long horizon) throws Exception {
        long until = System.currentTimeMillis() + horizon;
        long deadline = System.nanoTime() + 20_000_000_000L;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        java.lang.reflect.Field thread = com.samsung.android.sdk.ppmt.processor.MessageController.class.getDeclaredField("mHandlerThread");
        thread.setAccessible(true);
        for (int i = 0; i < 200; i++) {
            SmpHost.idle(200);
            while (thread.get(null) != null && System.nanoTime() < deadline) {
                SmpHost.idle(50);
            }
            JobWorkItem work = null;
            synchronized (SmpHost.ShadowWorkJobScheduler.WORK) {
                for (JobWorkItem item : SmpHost.ShadowWorkJobScheduler.WORK) {
                    if (item.getIntent().hasExtra("EXTRA_JOB_ID")) {
                        work = item;
                        SmpHost.ShadowWorkJobScheduler.WORK.remove(item);
                        break;
                    }
                }
            }
            Intent started = shadowOf(app).getNextStartedService();
            if (work != null) {
                runJob(work);
            } else if (started != null) {
                if (started.getComponent() != null && PpmtService.class.getName().equals(started.getComponent().getClassName())) {
                    runService(started);
                }
            } else if (alarms.peekNextScheduledAlarm() != null && alarms.peekNextScheduledAlarm().getTriggerAtMs() <= Math.max(until, System.currentTimeMillis())) {
                ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
                if (alarm.getTriggerAtMs() > System.currentTimeMillis()) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(alarm.getTriggerAtMs() - System.currentTimeMillis()));
                }
                alarms.fireAlarm(alarm);
            } else {
                return;
            }
        }
    }

    private static void runJob(JobWorkItem work) throws Exception {
        PpmtJobService service = Robolectric.setupService(PpmtJobService.class);
        SmpHost.Callback callback = new SmpHost.Callback(work);
        int jobId = work.getIntent().getIntExtra("EXTRA_JOB_ID", 0);
        service.onStartJob(new JobParameters(callback, null, jobId, null, null, null, 0, false, false, false, null, null, null));
        for (int i = 0; i < 600 && !callback.finished; i++) {
            SmpHost.idle(50);
        }
        service.onDestroy();
    }

    /** Before Android O the jobs come as intents to PpmtService (PpmtScheduler). */
    private static void runService(Intent intent) throws Exception {
        PpmtService service = Robolectric.buildService(PpmtService.class, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 600 && !shadowOf(service).isStoppedBySelf(); i++) {
            SmpHost.idle(50);
        }
        service.onDestroy();
    }

    /** The SDK's singletons outlive a test's application in this JVM; the next test starts them anew. */
    public static void reset() throws Exception {
        String[][] fields = {{"storage.PrefManager", "sPrefManager"}, {"storage.DBHandler", "mHandler"},
                {"storage.DBHandler", "mReferCount"}, {"network.NetworkManager", "requestQueue"},
                {"processor.MessageController", "mHandlerThread"}, {"processor.MessageController", "mStartId"},
                {"data.UsageManager", "sUsageBuilder"}};
        for (String[] field : fields) {
            java.lang.reflect.Field f = Class.forName("com.samsung.android.sdk.ppmt." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof android.os.HandlerThread) {
                ((android.os.HandlerThread) value).quit();
            } else if (value instanceof com.android.volley.RequestQueue) {
                ((com.android.volley.RequestQueue) value).stop();
            }
            f.set(null, f.getType() == int.class ? (Object) 0 : null);
        }
    }
}
