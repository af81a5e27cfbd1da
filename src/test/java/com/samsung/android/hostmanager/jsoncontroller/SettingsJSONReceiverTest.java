package com.samsung.android.hostmanager.jsoncontroller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The watch's settings messages reach SettingsJSONReceiver through SAPHolder and JSONController. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJSONReceiverTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private static boolean fromWatch(String json) {
        return StandInWatch.deliver(RuntimeEnvironment.getApplication(), SAPHolder.class.getName(), HMSAPSASocket.CHANNEL_ID,
                json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void initialSettingsOfTheWatchBecomeItsSetup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        assertNull(ManagerUtils.getSetupMgr(ADDRESS).getSettingsSetup());

        assertTrue(fromWatch("{\"msgId\":\"mgr_sync_init_setting_res\",\"ups_status\":0,\"idle_clock\":\"com.example.face\",\"smart\":1}"));

        assertNotNull(ManagerUtils.getSetupMgr(ADDRESS).getSettingsSetup());
        File xml = new File(app.getFilesDir(), ADDRESS + "/null/settings_result.xml");
        assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("name=\"idle_clock\" value=\"com.example.face\""));
        // the phone answers by asking for the watch's lock state
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.endsWith("{\"msgId\":\"mgr_lock_device_req\",\"deviceId\":\"" + ADDRESS + "\",\"state\":\"state\"}")));
    }

    @Test
    public void initialSettingsWithoutUpsStatusLeaveTheUpsModeAlone() throws Exception {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");

        assertTrue(fromWatch("{\"msgId\":\"mgr_sync_init_setting_res\",\"idle_clock\":\"com.example.face\",\"smart\":1}"));

        assertNotNull(ManagerUtils.getSetupMgr(ADDRESS).getSettingsSetup());
        assertNull(com.samsung.android.hostmanager.provider.Settings.System.getString(RuntimeEnvironment.getApplication(), "ups_status", null));
    }

    @Test
    public void messagesNoModuleTakesAreDropped() {
        assertFalse(JSONController.getInstance().onReceive(ADDRESS, "{\"msgId\":\"mgr_unknown_req\"}"));
        assertFalse(JSONController.getInstance().onReceive(ADDRESS, "not json"));
        assertFalse(JSONController.getInstance().onReceive(ADDRESS, "{\"smart\":1}"));
    }
}
