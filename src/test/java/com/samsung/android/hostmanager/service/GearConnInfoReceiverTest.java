package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app asks for the watch's connection; the host manager answers (manifest receiver). */
@RunWith(RobolectricTestRunner.class)
public class GearConnInfoReceiverTest {
    @Test
    public void connectionStateRequestIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.samsung.android.hostmanager.permission.ACCESS_WEARABLE_STATE");
        app.sendBroadcast(new Intent("com.samsung.android.hostmanager.action.REQUEST_GEAR_CONNECTION_STATE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // no watch is registered with the host app: the answer is "disconnected"
        Intent answer = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.android.hostmanager.action.RESPONSE_GEAR_DISCONNECTION_INFO".equals(intent.getAction())) {
                answer = intent;
            }
        }
        assertTrue(answer != null);
        assertEquals("com.samsung.android.geargplugin", answer.getStringExtra("wearable_package_name"));
    }
}
