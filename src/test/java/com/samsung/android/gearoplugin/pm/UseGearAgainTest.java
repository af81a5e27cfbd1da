package com.samsung.android.gearoplugin.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.pm.usegearagain.UseGearAgainReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** "Use watch again": after the watch disconnects, reminders at day 15, 22 and 30; a reconnect ends them. */
@RunWith(RobolectricTestRunner.class)
public class UseGearAgainTest {
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long nextAlarmInDays() {
        return Math.round((alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / (double) DAY);
    }

    private String reminder() {
        Notification n = shadowOf(notifications).getNotification(910);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void remindersFollowTheDisconnectUntilTheWatchComesBack() {
        broadcast(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED")
                .putExtra("device_address", "00:11:22:33:44:55"));
        assertEquals(15, nextAlarmInDays());

        Intent alarm = new Intent(app, UseGearAgainReceiver.class);
        broadcast(alarm);
        assertTrue(reminder(), reminder().contains("15 days"));
        assertEquals(7, nextAlarmInDays());
        broadcast(alarm);
        assertTrue(reminder(), reminder().contains("22 days"));
        assertEquals(8, nextAlarmInDays());
        broadcast(alarm);
        assertTrue(reminder(), reminder().contains("a month"));

        broadcast(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED"));
        assertNull(reminder());
    }

    @Test
    public void noReminderWhenItsNotificationsAreTurnedOff() {
        app.getSharedPreferences("notification_channel_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("key_general_notifications", false).commit();
        broadcast(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED"));
        broadcast(new Intent(app, UseGearAgainReceiver.class));
        assertNull(reminder());
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
