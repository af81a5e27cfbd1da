package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.NotificationManager;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.android.hostmanager.HMApplication;
import com.sec.android.fotaprovider.FotaProviderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostManagerApplicationTest {

    @Test
    public void startCreatesChannelsAndRunsTheAreaInits() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(BuildConfig.APPLICATION_ID, app.getPackageName());

        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        for (String id : new String[] {"a.GENERAL_NOTIFICATION_CHANNEL_ID", "b.SOFTWARE_UPDATES_CHANNEL_ID",
                "c.CONTENT_TRANSFERRED_CHANNEL_ID", "d.BNR_CHANNEL_ID", "e.DEVICE_DISCONNECTED_CHANNEL_ID",
                "ppmt_marketing_cid", "h.SYNC_DO_NOT_DISTURB", "r.OTHER_NOTIFICATIONS"}) {
            assertNotNull(id, notificationManager.getNotificationChannel(id));
        }
        assertEquals(app.getString(R.string.notification_channel_general_notifications),
                notificationManager.getNotificationChannel("a.GENERAL_NOTIFICATION_CHANNEL_ID").getName());
        assertNull(notificationManager.getNotificationChannel("SAService"));

        // the main process ran every area's init
        assertSame(app, HostManagerApplication.getAppContext());
        assertNotNull(HMApplication.getAppContext());
        assertNotNull(GoProviderApplication.getAppContext());
        assertSame(app, SAProvidersApp.getApplication());
        assertNotNull(FotaProviderApplication.getContext());
    }
}
