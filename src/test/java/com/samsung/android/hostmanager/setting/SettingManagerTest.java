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

    private static JSONObject lastToWatch() throws Exception {
        List<String> sent = StandInWatch.sent();
        String line = sent.get(sent.size() - 1);
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    @Test
    public void settingRequestsReachTheWatch() throws Exception {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(RuntimeEnvironment.getApplication(), SAPHolder.class.getName());

        assertTrue(HostManagerInterface.getInstance().settingSync(3, "font", "display", "large"));
        JSONObject ui = lastToWatch();
        assertEquals("mgr_setting_mirroring_sync_req", ui.getString("msgId"));
        assertEquals("large", ui.getString("value"));

        SettingManager.getInstance().requestFullSync();
        JSONObject host = lastToWatch();
        assertEquals("mgr_setting_mirroring_sync_req", host.getString("msgId"));
        assertEquals("fullsync", host.getString("type"));
    }
}
