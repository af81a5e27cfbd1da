package com.samsung.accessory.saproviders.sareminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.accessory.saproviders.HostStandIns;
import com.samsung.accessory.saproviders.sareminder.utils.SAGZipCompression;
import com.samsung.android.gearoplugin.Manifest;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SAReminderProviderImplTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        HostStandIns.bind(mApp);
        StandInWatch.attach("Watch", HostStandIns.DEVICE, "SM-R");
    }

    @After
    public void tearDown() {
        HostStandIns.release(mApp, SAReminderProviderImpl.class);
        StandInWatch.detach();
        StandInWatch.reset();
    }

    @Test
    public void phoneReminderReachesTheWatch() throws Exception {
        File json = new File(mApp.getCacheDir(), "rep_data.json");
        try (FileOutputStream out = new FileOutputStream(json)) {
            out.write("{\"msgId\":\"reminder-synctime-rsp\",\"time\":5}".getBytes());
        }
        Bundle extras = new Bundle();
        extras.putString("msgId", "reminder-synctime-rsp");
        extras.putString("rep_data_path", json.getPath());
        extras.putInt("sequence_number", 7);
        android.net.Uri provider = android.net.Uri.parse("content://com.samsung.accessory.saproviders.sareminder");
        String action = "com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED";
        // a caller without the provider's write permission is refused
        try {
            mApp.getContentResolver().call(provider, action, null, extras);
            fail("no permission, yet the call went through");
        } catch (SecurityException expected) {
        }
        // the reminder app, which holds it, calls this plug-in's provider
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_SAREMINDER);
        mApp.getContentResolver().call(provider, action, null, extras);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = StandInWatch.sent();
        assertEquals(sent.toString(), 1, sent.size());
        assertTrue(sent.get(0), sent.get(0).endsWith("channel 103: {\"msgId\":\"reminder-synctime-rsp\",\"time\":5}"));
        // the phone app hears that its message went out
        Intent success = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
        assertEquals("com.samsung.android.app.reminder.SEND_SUCCESS", success.getAction());
        assertEquals(7, success.getIntExtra("sequence_number", -1));
    }

    @Test
    public void largeWatchMessageGoesToThePhoneAppCompressed() throws Exception {
        StringBuilder text = new StringBuilder();
        while (text.length() <= SAReminderHelper.COMPRESSION_THRESHOLD) {
            text.append("reminder text ");
        }
        String message = "{\"msgId\":\"reminder-cardaction-ind\",\"title\":\"" + text + "\"}";
        StandInWatch.deliver(mApp, SAReminderProviderImpl.class.getName(), 103, message.getBytes());

        Intent received = null;
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if ("com.samsung.android.app.reminder.GEAR_DATA_RECEIVED".equals(intent.getAction())) {
                received = intent;
            }
        }
        assertEquals(message, SAGZipCompression.decompress(received.getByteArrayExtra("received_data")));
    }
}
