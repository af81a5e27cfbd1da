package com.samsung.accessory.saproviders.saalarmsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.samsung.accessory.saproviders.HostStandIns;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmProvider;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SAAlarmSyncJobTest {
    /** The clock app's alarm rows: column 0 id, 1 enabled, 2 create, 3 alert, 4 time, 5 repeat, 20 name. */
    static final List<Object[]> sAlarms = new ArrayList<>();

    /** Test stand-in of the clock app's alarm provider. */
    public static class ClockProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String selection, String[] args, String sort) {
            String[] columns = new String[21];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = i == 0 ? "_id" : "c" + i;
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : sAlarms) {
                if (args == null || args[0].equals(String.valueOf(row[0]))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Object[] alarm(int id, boolean enabled, int time, String name) {
        Object[] row = new Object[21];
        row[0] = id;
        row[1] = enabled ? 1 : 0;
        row[2] = 1000L;
        row[3] = 2000L;
        row[4] = time;
        row[5] = 0x11;
        row[11] = 0;
        row[20] = name;
        return row;
    }

    private Application mApp;

    @Before
    public void setUp() throws InterruptedException {
        mApp = RuntimeEnvironment.getApplication();
        HostStandIns.release(mApp, SAAlarmSyncProviderImpl.class);
        // the first sync of the start ends on the released agent's thread before the clock app is here
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("SAAlarmSyncProviderImpl")) {
                thread.join(20000);
            }
        }
        sAlarms.clear();
        Robolectric.setupContentProvider(ClockProvider.class, "com.samsung.sec.android.clockpackage");
        Robolectric.setupContentProvider(SAAlarmProvider.class, SAAlarmProvider.AUTHORITY);
        HostStandIns.bind(mApp);
        StandInWatch.attach("Watch", HostStandIns.DEVICE, "SM-R");
    }

    @After
    public void tearDown() {
        HostStandIns.release(mApp, SAAlarmSyncProviderImpl.class);
        StandInWatch.detach();
        StandInWatch.reset();
    }

    /** The messages of that kind sent so far, waiting up to 20 s for count of them; each round moves the main looper's clock on by step millis. */
    private static List<String> waitForWatch(String msgId, int count, long step) throws InterruptedException {
        List<String> found = new ArrayList<>();
        long end = System.nanoTime() + 20_000_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(25);
            found.clear();
            for (String line : StandInWatch.sent()) {
                if (line.contains(msgId)) {
                    found.add(line);
                }
            }
        } while (found.size() < count && System.nanoTime() < end);
        return found;
    }

    @Test
    public void clockChangeReachesTheWatchAndIsResentUntilAcked() throws Exception {
        JobScheduler scheduler = mApp.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(SAAlarmSyncJob.JOB_ID); // the start scheduled it
        assertEquals(SAAlarmSyncProviderImpl.ALARM_CONENT_URI, job.getTriggerContentUris()[0].getUri());

        // the clock app changes an alarm: the trigger runs the job
        sAlarms.add(alarm(5, true, 730, "Wake"));
        Robolectric.setupService(SAAlarmSyncJob.class).onStartJob(null);

        List<String> updates = waitForWatch("alarm-mobile-update-ind", 1, 0);
        assertEquals(1, updates.size());
        assertTrue(updates.get(0), updates.get(0).contains("\"uuid\":\"5\"") && updates.get(0).contains("\"sequence\":1"));
        try (Cursor synced = mApp.getContentResolver().query(SAAlarmProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, synced.getCount());
        }

        // no ack: the update is sent again a second after the job's thread queued the resend
        assertEquals(2, waitForWatch("alarm-mobile-update-ind", 2, 100).size());
        // the ack stops the resending
        StandInWatch.deliver(mApp, SAAlarmSyncProviderImpl.class.getName(), SAAlarmSyncProviderImpl.ALARM_CHANNEL_ID,
                "{\"msgId\":\"alarm-mobile-update-ack\"}".getBytes());
        assertEquals(2, waitForWatch("alarm-mobile-update-ind", 2, 1100).size());
        SAProvidersApp.terminate(mApp);
        assertEquals(null, scheduler.getPendingJob(SAAlarmSyncJob.JOB_ID));
    }

    @Test
    public void watchChangeGoesToTheClockApp() throws Exception {
        sAlarms.add(alarm(5, true, 730, "Wake"));
        SAAlarmSyncJob.startJob(mApp);
        waitForWatch("alarm-mobile-update-ind", 1, 0);

        String item = "{\"uuid\":\"5\",\"title\":\"Wake\",\"alarm_time\":815,\"alerttime\":2000,\"created_time\":1000,"
                + "\"enable\":false,\"repeat_type\":17,\"is_deleted\":false}";
        StandInWatch.deliver(mApp, SAAlarmSyncProviderImpl.class.getName(), SAAlarmSyncProviderImpl.ALARM_CHANNEL_ID,
                ("{\"msgId\":\"alarm-watch-update-ind\",\"list\":[" + item + "]}").getBytes());

        Intent edit = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
        assertEquals("com.sec.android.clockpackage.DIRECT_EDIT_ALARM", edit.getAction());
        assertEquals(5, edit.getIntExtra("listitemId", -1));
        assertEquals(8, edit.getIntExtra(android.provider.AlarmClock.EXTRA_HOUR, -1));
        assertEquals(15, edit.getIntExtra(android.provider.AlarmClock.EXTRA_MINUTES, -1));
        assertEquals(false, edit.getBooleanExtra("alarm_activate", true));
        assertEquals(1, waitForWatch("alarm-watch-update-ack", 1, 0).size());
    }
}
