package com.samsung.android.gearoplugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 31: the pay menu's launch reaches the pay service, whose enable check records the watch. */
@RunWith(RobolectricTestRunner.class)
public class GearPayPluginServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchReachesTheServiceAndTheCheckRecordsTheWatch() {
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:44:55");
        app.sendBroadcast(new Intent(GearPayPluginReceiver.ACTION_LAUNCHGEARPAY).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null
                || !GearPayPluginService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(GearPayPluginReceiver.ACTION_LAUNCHGEARPAY, started.getAction());

        GearPayPluginService service = Robolectric.buildService(GearPayPluginService.class).create().get();
        service.onHandleIntent(new Intent(GearPayPluginService.ACTION_SAMSUNGPAY_ENABLE_CHECK));
        assertTrue(app.getSharedPreferences(GearPayPluginService.PREF_NAME, Context.MODE_PRIVATE)
                .contains("00:11:22:33:44:55"));
    }

    @Test
    public void theCompanionAppIsCheckedOnlyBelowTheRequiredVersion() {
        assertEquals(201, GearPayUpdateUtils.getForceUpdateVersion("2.1.05"));
        app.getSharedPreferences(GearPayPluginService.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt("forceUpdateVersion", 201).commit();
        assertTrue(GearPayPluginService.needServerVersionCheck(app, "2.0.99"));
        assertFalse(GearPayPluginService.needServerVersionCheck(app, "2.1.00"));
    }
}
