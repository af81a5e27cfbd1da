package com.samsung.android.gearoplugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.activity.SamsungPayTransparentDialogActivity;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 31: the pay menu's launch reaches the pay service, which offers the companion app's install
 * when it is missing; the enable check records the watch.
 */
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
        service.onHandleIntent(started);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(SamsungPayTransparentDialogActivity.class.getName(), offer.getComponent().getClassName());

        service.onHandleIntent(new Intent(GearPayPluginService.ACTION_SAMSUNGPAY_ENABLE_CHECK));
        assertTrue(app.getSharedPreferences(GearPayPluginService.PREF_NAME, Context.MODE_PRIVATE)
                .contains("00:11:22:33:44:55"));
    }

    @Test
    public void theInstallOfferSaysSoWhenThePayServerHasNoDownload() throws Exception {
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:44:55");
        HostManagerInterface.getInstance().setPreferenceWithFilename("00:11:22:33:44:55", "bnr_deviceinfo", "MODEL", "SM-R800");
        HostManagerInterface.getInstance().setPreferenceWithFilename("00:11:22:33:44:55", "bnr_deviceinfo", "SPAY_COUNTRY_CODE", "us");
        SamsungPayTransparentDialogActivity activity = Robolectric.buildActivity(SamsungPayTransparentDialogActivity.class,
                new Intent(app, SamsungPayTransparentDialogActivity.class)).setup().get();
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.installation_failed_try_again_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCompanionAppIsCheckedOnlyBelowTheRequiredVersion() {
        assertEquals(210105, GearPayUpdateUtils.getForceUpdateVersion("210105005"));
        app.getSharedPreferences(GearPayPluginService.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt("forceUpdateVersion", 210105).commit();
        assertTrue(GearPayPluginService.needServerVersionCheck(app, "210104999"));
        assertFalse(GearPayPluginService.needServerVersionCheck(app, "210105000"));
    }
}
