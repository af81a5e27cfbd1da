package com.samsung.accessory.saproviders.samessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.samsung.accessory.saproviders.HostStandIns;
import com.samsung.accessory.saproviders.saalarmsync.SAAlarmSyncProviderImpl;
import com.samsung.accessory.saproviders.samessage.event.SAMmsEvent;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SASapServiceManagerTest {
    static final List<Object[]> sMessages = new ArrayList<>();

    /** Test stand-in of the phone's SMS store: _id, thread_id, address, body, date, type, read, sub_id. */
    public static class SmsStore extends ContentProvider {
        static final String[] COLUMNS = {"_id", "thread_id", "address", "body", "date", "type", "read", "sub_id"};
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            long after = args != null ? Long.parseLong(args[0]) : -1;
            for (Object[] row : sMessages) {
                long id = (Long) row[0];
                if (uri.getPathSegments().size() > 1 ? id == ContentUris.parseId(uri) : id > after) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        public Uri insert(Uri uri, ContentValues v) {
            long id = sMessages.size() + 1;
            sMessages.add(new Object[]{id, 1L, v.getAsString("address"), v.getAsString("body"), v.getAsLong("date"), 2, 1, 0});
            return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
        }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        sMessages.clear();
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        // the phone's SMS service, which SmsManager.divideMessage asks for the subscription
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
            @Override
            public int getPreferredSmsSubscription() { return 1; }
            @Override
            public boolean isImsSmsSupportedForSubscriber(int subId) { return false; }
        });
        StandInWatch.attach("Watch", "00:11:22:33:44:55", "SM-R");
    }

    @After
    public void tearDown() {
        HostStandIns.release(mApp, SASapServiceManager.MessageAgent.class, SAAlarmSyncProviderImpl.class); // and the first alarm sync of the start
        StandInWatch.detach();
        StandInWatch.reset();
        ReflectionHelpers.setStaticField(SASapServiceManager.class, "sInstance", null); // its receiver is of this test's app
    }

    private static String lastToWatch(String msgId) {
        String found = null;
        for (String line : StandInWatch.sent()) {
            if (line.contains(msgId)) {
                found = line;
            }
        }
        return found;
    }

    @Test
    public void messageFromTheWatchIsSentAndItsResultGoesBack() throws Exception {
        StandInWatch.deliver(mApp, SASapServiceManager.MessageAgent.class.getName(), SASapServiceManager.CHANNEL_ID,
                "{\"msgId\":\"message-send-req\",\"accMsgId\":12,\"number\":\"5551234\",\"body\":\"On my way\"}".getBytes());

        ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", params.getDestinationAddress());
        assertEquals("On my way", params.getText());
        // the radio reports the message sent
        params.getSentIntent().send(mApp, Activity.RESULT_OK, null, (pi, intent, code, data, extras) -> { }, null);
        shadowOf(Looper.getMainLooper()).idle();

        String status = lastToWatch("message-send-status-ind");
        assertTrue(String.valueOf(StandInWatch.sent()), status != null && status.contains("\"accMsgId\":12")
                && status.contains("\"status\":2") && status.contains("\"body\":\"On my way\""));
        assertEquals("On my way", sMessages.get(0)[3]);
    }

    @Test
    public void longReplyFromTheWatchIsSentInParts() throws Exception {
        String body = new String(new char[200]).replace('\0', 'a');
        StandInWatch.deliver(mApp, SASapServiceManager.MessageAgent.class.getName(), SASapServiceManager.CHANNEL_ID,
                ("{\"msgId\":\"message-send-req\",\"accMsgId\":13,\"number\":\"5551234\",\"body\":\"" + body + "\"}").getBytes());

        ShadowSmsManager.TextMultipartParams params = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5551234", params.getDestinationAddress());
        assertEquals(body, String.join("", params.getParts()));
    }

    @Test
    public void mmsDateIsReadForTheWatchInMilliseconds() {
        sMessages.add(new Object[]{1L, 1L, "5551234", "Photo", 1700000000L, 1, 1, 0}); // MMS dates are in seconds
        Robolectric.setupContentProvider(SmsStore.class, "mms");
        assertEquals(1700000000000L, new SAMmsEvent(mApp, 0).getMsg(mApp, null, null).get(0).mDate);
    }

    @Test
    public void newMessageOnThePhoneIsSyncedToTheWatch() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_SMS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        sMessages.add(new Object[]{1L, 1L, "5551234", "Lunch?", 1000L, 1, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(mApp).getNextStartedService() != null) { // the services the start started
        }
        // the store tells of the change; the observer of the start starts the telephony service
        mApp.getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations"), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(mApp).getNextStartedService();
        assertEquals("com.samsung.accessory.saproviders.samessage.DATA_CHANGED", start.getAction());

        Robolectric.buildService(SATelephonyChangedService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 1000 && lastToWatch("message-added-ind") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        String added = lastToWatch("message-added-ind");
        assertTrue(String.valueOf(StandInWatch.sent()), added != null && added.contains("\"body\":\"Lunch?\""));
    }
}
