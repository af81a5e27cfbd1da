package com.samsung.android.hostmanager.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A settings request of the UI and of the host reach the watch under the watch's settings message id. */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    /** The count-th settings message to the watch (the program's own threads send others meanwhile), waiting up to 20 s for it. */
    private static JSONObject settingsToWatch(int count) throws Exception {
        for (long end = System.nanoTime() + 20_000_000_000L; ; Thread.sleep(100)) {
            List<String> sent = StandInWatch.sent();
            sent.removeIf(line -> !line.contains("\"msgId\":\"mgr_setting_mirroring_sync_req\""));
            if (sent.size() >= count) {
                return new JSONObject(sent.get(count - 1).substring(sent.get(count - 1).indexOf('{')));
            }
            assertTrue("no settings message " + count + " in " + StandInWatch.sent(), System.nanoTime() < end);
        }
    }

    @Test
    public void settingRequestsReachTheWatch() throws Exception {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(RuntimeEnvironment.getApplication(), SAPHolder.class.getName());

        assertTrue(HostManagerInterface.getInstance().settingSync(3, "font", "display", "large"));
        JSONObject ui = settingsToWatch(1);
        assertEquals("large", ui.getString("value"));

        SettingManager.getInstance().requestFullSync();
        JSONObject host = settingsToWatch(2);
        assertEquals("fullsync", host.getString("type"));
    }
}
