package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A JSON message of the host manager reaches the connected watch; without a watch it is dropped. */
@RunWith(RobolectricTestRunner.class)
public class JSONSenderTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void messageGoesToTheConnectedWatch() {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());

        assertEquals(Collections.singletonList(ADDRESS), ICHostManager.getInstance().getConnectedWearableDeviceID());
        assertEquals(GlobalConst.CONNECT_TYPE_BT, ICHostManager.getInstance().getConnectedType(ADDRESS));
        assertTrue(JSONSender.getInstance().sendNotSecureMessage("{\"msgId\":\"mgr_watch_info_req\"}"));
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.endsWith("{\"msgId\":\"mgr_watch_info_req\"}")));

        StandInWatch.detach();
        assertEquals(-1, ICHostManager.getInstance().getConnectedType(ADDRESS));
        assertFalse(JSONSender.getInstance().sendNotSecureMessage("{\"msgId\":\"mgr_watch_info_req\"}"));
    }
}
