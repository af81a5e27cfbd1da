package com.samsung.android.gearoplugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.hostmanager.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The safety service app turns its service on and off and asks for the SOS settings. */
@RunWith(RobolectricTestRunner.class)
public class SafetyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceStateIsStoredAndTheSettingsAreAnswered() {
        app.sendBroadcast(new Intent("UHM.ACTION_ENABLE_S1_SERVICE_START").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", Settings.System.getString(app, "sos_s1_service_available", null));
        app.sendBroadcast(new Intent("UHM.ACTION_ENABLE_S1_SERVICE_STOP").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", Settings.System.getString(app, "sos_s1_service_available", null));

        Settings.System.putString(app, "send_help_silent_call_pref", "on");
        app.sendBroadcast(new Intent("UHM.ACTION_SEND_S1_SETTING_INFO").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent reply = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("kr.co.s1.safeservice.sos.settinginfo.response".equals(sent.getAction())) {
                reply = sent;
            }
        }
        assertEquals(0, reply.getIntExtra("isEnableSOS", -1));
        assertEquals("on", reply.getStringExtra("isEnableS1"));
    }
}
