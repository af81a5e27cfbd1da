package com.samsung.accessory.goproviders.sasticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiDatabaseWrapper;
import com.samsung.accessory.goproviders.sasticker.arutils.ArEmojiUtil;
import com.samsung.accessory.goproviders.sasticker.provider.SAStickerProvider;
import com.samsung.accessory.goproviders.sasticker.receiver.SAAREmojiReceiver;
import com.samsung.accessory.goproviders.samusictransfer.TransferTestHost;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerSyncTest {
    private static final String AGENT = SAStickerProvider.class.getName();
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // the Bitmoji stickers are offered on the maker's phones only
        ShadowBuild.setManufacturer("samsung");
        StandInWatch.attach("Watch", "00:11:22:33:0A:1B", "SM-R800");
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void updateNotificationSendsTheStickersToTheWatch() throws Exception {
        StandInStickerApps.bitmoji(2);
        StandInWatch.connect(mApp, AGENT);
        watch("{\"msgId\":\"sticker-request-noti-req\"}");
        TransferTestHost.waitFor(() -> notification() != null);
        Notification notification = notification();
        assertEquals("Later", notification.actions[0].title.toString());
        assertEquals("Update", notification.actions[1].title.toString());

        // the user taps Update: the provider asks the watch to sync
        notification.actions[1].actionIntent.send();
        assertSent("\"msgId\":\"sticker-request-sync-req\"");
        TransferTestHost.waitFor(() -> notification() == null);

        watch("{\"msgId\":\"sticker-sync-start-req\",\"mode\":\"manual\",\"category\":\"bitmoji\"}");
        assertSent("\"msgId\":\"sticker-send-start-req\"");
        watch("{\"msgId\":\"sticker-send-start-rsp\",\"result\":\"success\"}");
        assertSent("\"msgId\":\"sticker-send-stop-req\"", "\"reason\":\"complete\"", "\"count\":2");
        List<String> sent = StandInWatch.sent();
        assertEquals(sent.toString(), 2, sent.stream().filter(line -> line.contains(" file ") && line.contains("/bitmoji/sticker_")).count());
    }

    @Test
    public void syncAfterTheWatchDisconnectedSendsTheStickersAgain() throws Exception {
        StandInStickerApps.bitmoji(1);
        StandInWatch.connect(mApp, AGENT);
        watch("{\"msgId\":\"sticker-sync-start-req\",\"mode\":\"manual\",\"category\":\"bitmoji\"}");
        assertSent("\"msgId\":\"sticker-send-start-req\"");
        watch("{\"msgId\":\"sticker-send-start-rsp\",\"result\":\"success\"}");
        assertSent("\"msgId\":\"sticker-send-stop-req\"", "\"reason\":\"complete\"");
        watch("{\"msgId\":\"sticker-send-disconnect-req\"}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        // the watch connects again later and syncs
        StandInWatch.connect(mApp, AGENT);
        watch("{\"msgId\":\"sticker-sync-start-req\",\"mode\":\"manual\",\"category\":\"bitmoji\"}");
        TransferTestHost.waitFor(() -> StandInWatch.sent().stream().filter(line -> line.contains("\"msgId\":\"sticker-send-start-req\"")).count() >= 2);
        watch("{\"msgId\":\"sticker-send-start-rsp\",\"result\":\"success\"}");
        TransferTestHost.waitFor(() -> StandInWatch.sent().stream().filter(line -> line.contains(" file ") && line.contains("/bitmoji/sticker_")).count() == 2);
    }

    @Test
    public void laterPostponesTheNotificationADay() throws Exception {
        StandInStickerApps.bitmoji(1);
        StandInWatch.connect(mApp, AGENT);
        watch("{\"msgId\":\"sticker-request-noti-req\"}");
        TransferTestHost.waitFor(() -> notification() != null);
        notification().actions[0].actionIntent.send();
        TransferTestHost.waitFor(() -> notification() == null
                && shadowOf(mApp.getSystemService(AlarmManager.class)).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(mApp.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= SystemClock.elapsedRealtime() + 86400000L - 1000);

        watch("{\"msgId\":\"sticker-request-noti-req\"}");
        assertNull(notification());
        // a day later the alarm lifts the postponement
        alarm.operation.send();
        settle();
        watch("{\"msgId\":\"sticker-request-noti-req\"}");
        TransferTestHost.waitFor(() -> notification() != null);
        assertEquals(2, notification().actions.length);
    }

    @Test
    public void updatedStickerPackageMarksItsRemovedImages() {
        String avatar = "com.example.avatar";
        ArEmojiDatabaseWrapper.getInstance().insertEmoji(mApp, avatar, "a.png", 1);
        ArEmojiDatabaseWrapper.getInstance().insertEmoji(mApp, avatar, "b.png", 1);
        StandInStickerApps.stickerCenter(avatar, "a.png", "c.png");
        // the sticker center tells of the update
        mApp.sendBroadcast(new Intent(mApp, SAAREmojiReceiver.class).putExtra("extra_process_no", 3)
                .putExtra("extra_type", "B1").putExtra("extra_package_name", avatar));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(avatar + "@b.png"), ArEmojiDatabaseWrapper.getInstance().getDeletedImageNamesFromPackageName(mApp, new ArrayList<>(Arrays.asList(avatar))));
        assertEquals(Arrays.asList(avatar), ArEmojiUtil.getModifiedPackagePrefValues(null));
    }

    private Notification notification() {
        for (Notification notification : shadowOf(mApp.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notification.actions != null) {
                return notification;
            }
        }
        return null;
    }

    private void watch(String json) throws Exception {
        StandInWatch.deliver(mApp, AGENT, 107, json.getBytes());
        settle();
    }

    /** The provider answers from its own threads, tasks and (delayed) on the main looper. */
    private static void settle() throws Exception {
        int seen = -1;
        for (int i = 0; i < 30 && seen != StandInWatch.sent().size(); i++) {
            seen = StandInWatch.sent().size();
            for (int j = 0; j < 5; j++) {
                Thread.sleep(40);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
        }
    }

    /** The last message to the watch holding all these parts went on channel 107 (waits up to 20 s for it). */
    private static void assertSent(String... parts) throws Exception {
        List<String> sent = StandInWatch.sent();
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; sent = StandInWatch.sent()) {
            if (sent.stream().anyMatch(line -> Arrays.stream(parts).allMatch(line::contains))) {
                break;
            }
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        for (int i = sent.size() - 1; i >= 0; i--) {
            boolean all = true;
            for (String part : parts) {
                all &= sent.get(i).contains(part);
            }
            if (all) {
                assertTrue(sent.get(i), sent.get(i).contains("channel 107: "));
                return;
            }
        }
        throw new AssertionError(String.join(" ", parts) + " not in " + sent);
    }
}
