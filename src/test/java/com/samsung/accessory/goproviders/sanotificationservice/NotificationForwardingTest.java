package com.samsung.accessory.goproviders.sanotificationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventHandler;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.others.WearableJsonBuilder;
import com.samsung.accessory.goproviders.sanotificationservice.service.ChannelService;
import com.samsung.accessory.goproviders.sanotificationservice.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.service.SideChannelService;
import com.samsung.accessory.goproviders.sanotificationserviceaidl.INotificationChannelService;
import com.samsung.android.gearoplugin.Start;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.database.history.HistoryRoomDataBase;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Notification forwarding from the start (GoProviderApplication.init): a posted notification
 * reaches the stand-in watch and the databases, an app the user turned off does not, and the
 * watch's action, reply and dismissal act on the phone's notification. The host manager's app
 * lists of the watch decide which apps are forwarded.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationForwardingTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:01";
    private static final String CHAT = "com.example.chat";
    private static final String OFF = "com.example.off";
    private static final String ACTION_REPLY = "com.example.chat.REPLY";

    private Application app;
    private NotificationListener listener;

    /** An app the phone has, with a launcher entry, so the watch's lists take it. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * The application starts as on the phone (HostManagerApplication, GoProviderApplication.init,
     * the host manager's service bound as Android binds it); the watch connects to the host
     * manager, which builds its app lists, and to the notification agent; the user turns CHAT on
     * in the per-app screen.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        install(CHAT);
        install(OFF);
        StandInWatch.attach("Watch", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        waitFor(() -> NSHostManager.getInstance().isListCreated(WATCH));
        mark(CHAT, true);
        StandInWatch.connect(app, NotiSAPService.class.getName());
        listener = Robolectric.buildService(NotificationListener.class).create().get();
        listener.onListenerConnected();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The listener releases the notification agent, so the next test's start makes a new one.
        listener.onDestroy();
        StandInWatch.reset();
    }

    /** The user's choice in the per-app screen (DataRepository.setAppMarkedFromDetail). */
    private static void mark(String packageName, boolean on) {
        NotificationApp app = NSHostManager.getInstance().getNotificationApp(WATCH, packageName, 0);
        NSHostManager.getInstance().setMarkedApp(WATCH, app.getAppType(), app.getAppId(), on, 1);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs what the agent's and the scheduler's threads have queued. A unit is stored after its
     * packet went, and the first post also resends the active notifications, storing them anew.
     */
    private static void settle() {
        for (String name : new String[] {"THR:NotiIncomingHandler", "THR:ForwardScheduler"}) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals(name) && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    private static boolean watchGot(String prefix) {
        return watchGot(prefix, "");
    }

    /** The watch got a packet of this type (first byte, hex) naming this window id. */
    private static boolean watchGot(String prefix, String windowId) {
        StringBuilder hex = new StringBuilder();
        for (byte b : windowId.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format(" %02x", b));
        }
        for (String line : StandInWatch.sent()) {
            if (line.contains("channel 104: ") && line.contains("bytes: " + prefix) && line.contains(hex)) {
                return true;
            }
        }
        return false;
    }

    private static boolean watchGotNew(StatusBarNotification sbn) {
        return watchGot("20 ", sbn.getKey()) || watchGot("25 ", sbn.getKey());
    }

    private StatusBarNotification post(String packageName, int id, NotificationCompat.Action action) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Ann")
                .setContentText("Lunch at one?");
        if (action != null) {
            builder.addAction(action);
        }
        Notification notification = builder.build();
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, id, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    /** A B3 packet from the watch: header (version 2 and type, sequence, app id, category, count) and attributes. */
    private static byte[] watchPacket(int type, String... typeAndValue) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x20 | type);
        out.write(new byte[] {0, 0, 1, 0, 0, 0, (byte) (typeAndValue.length / 2)}, 0, 7);
        for (int i = 0; i < typeAndValue.length; i += 2) {
            byte[] value = typeAndValue[i + 1].getBytes(StandardCharsets.UTF_8);
            out.write(Integer.parseInt(typeAndValue[i]));
            out.write(new byte[] {(byte) (value.length >> 16), (byte) (value.length >> 8), (byte) value.length}, 0, 3);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /** A dismissal from the watch: header with the window id's length and the window id. */
    private static byte[] watchDismiss(String windowId) {
        byte[] id = windowId.getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[8 + id.length];
        packet[0] = 0x21;
        packet[7] = (byte) id.length;
        System.arraycopy(id, 0, packet, 8, id.length);
        return packet;
    }

    @Test
    public void postedNotificationReachesWatchAndDatabase() throws Exception {
        StatusBarNotification sbn = post(CHAT, 1, null);

        waitFor(() -> watchGotNew(sbn));
        settle();
        assertNotNull(NotificationData.getInstance().getDBProvider().getNotificationbyWindowId(sbn.getKey()));
        assertTrue(HistoryRoomDataBase.getDatabase(app).getAllHistoriesByPackage(WATCH, 0, CHAT).get(0).getIsSend());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("notificationManager.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT package_name FROM NotificationAppDataDBProvider WHERE device_id = ?",
                new String[] {WATCH})) {
            assertTrue(c.moveToFirst());
            assertEquals(CHAT, c.getString(0));
        } finally {
            db.close();
        }
    }

    @Test
    public void appTurnedOffIsNotForwarded() throws Exception {
        StatusBarNotification sbn = post(OFF, 2, null);
        StatusBarNotification chat = post(CHAT, 3, null);
        waitFor(() -> watchGotNew(chat));
        mark(CHAT, false);
        mark(OFF, true);
        StatusBarNotification chatOff = post(CHAT, 10, null);
        StatusBarNotification offOn = post(OFF, 11, null);

        waitFor(() -> watchGotNew(offOn));
        assertEquals(null, NotificationData.getInstance().getDBProvider().getNotificationbyWindowId(sbn.getKey()));
        assertFalse(watchGotNew(chatOff));
    }

    @Test
    public void watchReplyFiresActionAndDismissalClearsPhone() throws Exception {
        PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent(ACTION_REPLY), PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, "Reply", reply)
                .addRemoteInput(new RemoteInput.Builder("reply_text").setLabel("Reply").build()).build();
        StatusBarNotification sbn = post(CHAT, 4, action);
        waitFor(() -> watchGotNew(sbn));
        settle();

        StandInWatch.deliver(app, NotiSAPService.class.getName(), 104, watchPacket(10, "32", sbn.getKey(), "17",
                "{\"action_id\":0,\"results\":[{\"key\":\"reply_text\",\"value\":\"Yes!\"}]}"));
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ACTION_REPLY.equals(i.getAction())));
        Intent fired = shadowOf(app).getBroadcastIntents().stream().filter(i -> ACTION_REPLY.equals(i.getAction()))
                .findFirst().get();
        Bundle results = RemoteInput.getResultsFromIntent(fired);
        assertEquals("Yes!", results.getCharSequence("reply_text").toString());
        waitFor(() -> watchGot("2d "));

        StandInWatch.deliver(app, NotiSAPService.class.getName(), 104, watchDismiss(sbn.getKey()));
        waitFor(() -> listener.getActiveNotifications().length == 0
                && NotificationData.getInstance().getDBProvider().getNotificationbyWindowId(sbn.getKey()) == null);
    }

    @Test
    public void removalOnPhoneDismissesOnWatch() throws Exception {
        StatusBarNotification sbn = post(CHAT, 6, null);
        waitFor(() -> watchGotNew(sbn));

        listener.onNotificationRemoved(sbn);
        waitFor(() -> watchGot("21 ", sbn.getKey())
                && NotificationData.getInstance().getDBProvider().getNotificationbyWindowId(sbn.getKey()) == null);
    }

    @Test
    public void ongoingAndIgnoredNotificationsAreNotForwardedAndBadPacketsAreDropped() throws Exception {
        Notification ongoing = new NotificationCompat.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Playing").setOngoing(true).build();
        StatusBarNotification playing = new StatusBarNotification(CHAT, CHAT, 7, null, Process.myUid(), 0, ongoing,
                Process.myUserHandle(), null, System.currentTimeMillis());
        listener.onNotificationPosted(playing);
        StatusBarNotification system = post("com.android.systemui", 8, null);
        StandInWatch.deliver(app, NotiSAPService.class.getName(), 104, new byte[] {0x2a, 0, 0, 1, 0, 0, 0, 3, 32});
        StandInWatch.deliver(app, NotiSAPService.class.getName(), 104, watchDismiss("no-such-window"));
        StatusBarNotification chat = post(CHAT, 9, null);

        waitFor(() -> watchGotNew(chat));
        assertFalse(watchGotNew(playing) || watchGotNew(system));
    }

    @Test
    public void sideChannelAndRichChannelReachWatch() throws Exception {
        SideChannelService side = Robolectric.buildService(SideChannelService.class).create().get();
        Notification notification = new NotificationCompat.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Side").setContentText("channel").build();
        side.notify(CHAT, 5, null, notification);
        waitFor(() -> watchGot("2", CHAT + "|5|"));
        side.cancel(CHAT, 5, null);
        waitFor(() -> watchGot("21 ", CHAT + "|5|"));

        INotificationChannelService channel = INotificationChannelService.Stub.asInterface(
                Robolectric.buildService(com.samsung.accessory.goproviders.sanotificationservice.service.ChannelService.class)
                        .create().get().onBind(new Intent(
                                "com.samsung.accessory.goproviders.sanotificationservice.BIND_NOTIFICATION_CHANNEL")));
        assertTrue(channel.isConnected());
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), CHAT);
        Bundle rich = new Bundle();
        rich.putInt("NOTIFICATION_ID", 9);
        rich.putString("CONTENT_TITLE", "Rich");
        rich.putString("uuid", "123e4567-e89b-12d3-a456-426614174000");
        try {
            channel.sendNotification("com.example.other", rich);
            fail("a package of another uid is refused");
        } catch (SecurityException expected) {
        }
        channel.sendNotification(CHAT, rich);
        waitFor(() -> watchGot("2", CHAT + "|9|"));
        settle();
        assertFalse(NotificationData.getInstance().getDBProvider()
                .getDBIDByUUIDAndPackage("123e4567-e89b-12d3-a456-426614174000", CHAT).isEmpty());
    }

    @Test
    public void channelBoundWithoutActionGivesNoBinder() {
        assertNull(Robolectric.buildService(ChannelService.class).create().get()
                .onBind(new Intent(app, ChannelService.class)));
    }

    @Test
    public void pageTitleIsKeptBesideTheHintHideFlag() throws Exception {
        Notification page = new NotificationCompat.Builder(app, "chat").setContentTitle("Page two").build();
        JSONObject pageJson = new JSONObject(new WearableJsonBuilder(app).buildJson(CHAT, null, List.of(page), null, null, false))
                .getJSONArray("page").getJSONObject(0);
        assertTrue(pageJson.toString(), pageJson.toString().contains("Page two"));
        assertFalse(pageJson.getBoolean("hint_hide_icon"));
    }

    @Test
    public void actionsOnlyThisProgramSendsAreNotTakenFromOtherApps() throws Exception {
        Constructor<EventHandler> make = EventHandler.class.getDeclaredConstructor(Context.class);
        make.setAccessible(true);
        make.newInstance(app);
        assertEquals(Context.RECEIVER_NOT_EXPORTED,
                eventHandlerFlags("com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR"));
        assertEquals(Context.RECEIVER_NOT_EXPORTED,
                eventHandlerFlags("android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION"));
        // the system's and other apps' broadcasts still arrive
        assertEquals(Context.RECEIVER_EXPORTED, eventHandlerFlags("com.samsung.android.gearlog_sm_request"));
        assertEquals(Context.RECEIVER_EXPORTED, eventHandlerFlags("android.app.action.INTERRUPTION_FILTER_CHANGED"));
    }

    /** The flags of the notification service's receiver registered for this action. */
    private int eventHandlerFlags(String action) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getName().startsWith(EventHandler.class.getName())
                        && w.intentFilter.hasAction(action))
                .findFirst().get().flags;
    }
}
