package com.samsung.android.hostmanager.callforward;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's SIM goes: the connected watch is told the phone's SIM state. */
@RunWith(RobolectricTestRunner.class)
public class CallForwardSimChangedReceiverTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void watchHearsTheSimChange() {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());

        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains("{\"msgId\":\"mgr_sim_state_changed_ind\",\"deviceId\":\"" + ADDRESS + "\"")));
    }
}
