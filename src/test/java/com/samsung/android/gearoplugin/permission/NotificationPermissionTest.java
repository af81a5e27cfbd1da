package com.samsung.android.gearoplugin.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notification access: asked for only while the plug-in's listener is missing. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {
    private static final String LISTENER = "com.samsung.android.geargplugin/"
            + "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";

    @Test
    public void accessIsThereOnlyWhenTheListenerIsEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(NotificationPermission.isEnabledPermission(app));

        // a phone other than the maker's gets no listener written for it
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "other/app.Listener");
        NotificationPermission.checkAndRequestPermission(app);
        assertEquals("other/app.Listener", Settings.Secure.getString(app.getContentResolver(), "enabled_notification_listeners"));
        assertFalse(NotificationPermission.isEnabledPermission(app));

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "other/app.Listener:" + LISTENER);
        assertTrue(NotificationPermission.isEnabledPermission(app));
    }
}
