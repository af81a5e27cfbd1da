package com.samsung.android.hostmanager.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.service.NSHostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A watch connects, its notification app lists are built from the phone's installed apps,
 * and what the user marks decides what the notification service is told is enabled; an app
 * installed later joins the lists through the package receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAppListTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private static final String CHAT = "com.example.chat";

    private Application app;
    private final NSHostManager ns = NSHostManager.getInstance();
    private boolean listComplete;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HMApplication.initBugReport(app);
        install(app, CHAT, "Chat");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listComplete = true;
            }
        }, new IntentFilter(BroadcastUtil.ACTION_LIST_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    /** A watch connects: its lists are built, then its package receivers listen. */
    private void connect() throws InterruptedException {
        WearableDeviceFactory.getInstance().addConnectedDevice(WATCH, "Gear");
        await(() -> listComplete);
    }

    @After
    public void tearDown() {
        WearableDeviceFactory.getInstance().removeConnectedDevice(WATCH);
    }

    /** The app is installed on the phone, with its launcher entry (the runner's -Dnotify too). */
    public static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The lists are built on the watch's own thread: waits for the condition. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void appMarkedOffIsReportedDisabled() throws Exception {
        connect();
        assertTrue(ns.isListCreated(WATCH));

        NotificationApp chat = ns.getNotificationApp(WATCH, CHAT, 0);
        assertNotNull(chat);
        // a new app is off until the user turns it on ("turn on for new apps" is off)
        assertFalse(ns.isNotificationEnabled(WATCH, 0, CHAT, 0));

        ns.setAppMarked(WATCH, -1, chat.getAppId(), true, 0);
        assertTrue(ns.isNotificationEnabled(WATCH, 0, CHAT, 0));
        assertEquals(1, ns.getNotificationInfo(0, CHAT, 0).size());

        // notifications off for the watch: no app is enabled
        ns.setNotificationOnOff(WATCH, false);
        assertFalse(ns.isNotificationEnabled(WATCH, 0, CHAT, 0));
        ns.setNotificationOnOff(WATCH, true);

        ns.setAppMarked(WATCH, -1, chat.getAppId(), false, 0);
        assertFalse(ns.isNotificationEnabled(WATCH, 0, CHAT, 0));
        assertTrue(ns.getNotificationInfo(0, CHAT, 0).isEmpty());
        assertFalse(ns.isNotificationEnabled(WATCH, 0, "com.example.unknown", 0));
        assertFalse(ns.isNotificationEnabled("00:11:22:33:44:55", 0, CHAT, 0));
    }

    @Test
    public void appInstalledLaterJoinsTheLists() throws Exception {
        connect();
        assertNull(ns.getNotificationApp(WATCH, "com.example.news", 0));

        install(app, "com.example.news", "News");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.news")));
        await(() -> ns.getNotificationApp(WATCH, "com.example.news", 0) != null);
    }
}
