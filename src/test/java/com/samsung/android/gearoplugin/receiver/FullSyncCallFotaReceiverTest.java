package com.samsung.android.gearoplugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 37: the firmware client's dates and the watch's full-sync request are stored. */
@RunWith(RobolectricTestRunner.class)
public class FullSyncCallFotaReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fotaDatesAndFullSyncAreStoredForTheWatch() {
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:44:55");
        FotaProviderUtil.sendIntentCheckedDate();
        shadowOf(Looper.getMainLooper()).idle();
        String checked = Settings.System.getString(app, FullSyncCallFotaReceiver.FOTA_PROVIDER_LAST_UPDATE_CHECK, null);
        assertTrue(Long.parseLong(checked) > 0);
        assertEquals("00:11:22:33:44:55",
                Settings.System.getString(app, FullSyncCallFotaReceiver.FOTA_PROVIDER_DEVICE_ID, null));

        app.sendBroadcast(new Intent("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", app.getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE)
                .getString(FullSyncCallFotaReceiver.IS_REFRESH_NEEDED, null));
        assertTrue(app.getSharedPreferences("widgets_pref_fota", Context.MODE_PRIVATE)
                .getBoolean(FullSyncCallFotaReceiver.WIDGETS_FOTA_REFRESH, false));
    }
}
