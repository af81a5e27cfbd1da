package com.samsung.android.hostmanager.jsoncontroller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the watch connects, the phone asks it for its apps (the command queue's first request), then for its information. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionExchangeJSONReceiverTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void connectedWatchIsAskedForItsApps() throws Exception {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(RuntimeEnvironment.getApplication(), SAPHolder.class.getName());
        boolean asked = false;
        for (int i = 0; i < 200 && !asked; i++) {
            asked = StandInWatch.sent().stream().anyMatch(line -> line.contains("{\"msgId\":\"mgr_apps_info_req\",\"deviceId\":\"" + ADDRESS + "\",\"locale\":"));
            Thread.sleep(100);
        }
        assertTrue(asked);
        assertTrue(JSONControllerUtils.readPrefNeedToGetAppInfo());
    }

    @Test
    public void watchThatListedItsAppsIsAskedForItsInformation() throws Exception {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.deliver(RuntimeEnvironment.getApplication(), SAPHolder.class.getName(), HMSAPSASocket.CHANNEL_ID,
                "{\"msgId\":\"mgr_apps_info_res\"}".getBytes());
        boolean asked = false;
        for (int i = 0; i < 200 && !asked; i++) {
            asked = StandInWatch.sent().stream().anyMatch(line -> line.contains("{\"msgId\":\"mgr_watch_info_req\",\"deviceId\":\"" + ADDRESS + "\""));
            Thread.sleep(100);
        }
        assertTrue(asked);
        assertFalse(JSONControllerUtils.readPrefNeedToGetAppInfo());
    }
}
