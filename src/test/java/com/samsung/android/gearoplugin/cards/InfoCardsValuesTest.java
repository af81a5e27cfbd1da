package com.samsung.android.gearoplugin.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The info tab's cards show what the watch reports: battery, storage and memory, the settings it sent. */
@RunWith(RobolectricTestRunner.class)
public class InfoCardsValuesTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();
    private final HostManagerInterface hmi = HostManagerInterface.getInstance();

    @Before
    public void connectWatch() {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, ADDRESS);
        hmi.init(app);
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private HMRootActivity openInfoTab() {
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void smartManagerCardShowsTheMemoryTheWatchReports() throws Exception {
        hmi.setPreferenceWithFilename(ADDRESS, HostManagerUtils.WEARABLE_INFO_PREF, "support.battery.cardinfo", "true");
        HMRootActivity root = openInfoTab();

        StandInWatch.deliver(app, SAPHolder.class.getName(), HMSAPSASocket.CHANNEL_ID, ("{\"msgId\":\"mgr_watch_ram_usage_res\",\"deviceId\":\""
                + ADDRESS + "\",\"ramTotal\":1572864,\"ramUsed\":524288,\"ramRemain\":1048576,\"ramReserved\":0,\"apps\":[]}").getBytes());
        TextView used = root.findViewById(R.id.ram_used_tv);
        String mb = app.getString(R.string.common_body_mb);
        for (int i = 0; i < 200 && !used.getText().toString().equals("512" + mb); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("512" + mb, used.getText().toString());
        assertEquals("/1.5" + app.getString(R.string.common_body_gb), ((TextView) root.findViewById(R.id.ram_total_tv)).getText().toString());
    }

    @Test
    public void settingsCardShowsTheSoundRowOnceTheWatchSentItsSettings() throws Exception {
        hmi.setPreferenceWithFilename(ADDRESS, HostManagerUtils.WEARABLE_INFO_PREF, "DEVICETYPE", "SM-R800");
        HMRootActivity root = openInfoTab();
        assertNull(root.findViewById(R.id.menu_sound));

        File settings = new File(app.getFilesDir(), "SM-R800/sound_setting.xml");
        settings.getParentFile().mkdirs();
        settings.createNewFile();
        hmi.getListener("SettingsSetup").sendEmptyMessage(9901);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, root.findViewById(R.id.menu_sound).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.menu_display).getVisibility());
    }

    @Test
    public void batteryCardShowsTheLevelTheWatchSends() {
        HMRootActivity root = openInfoTab();

        app.sendBroadcast(new Intent("com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL")
                .putExtra("batterylevel", "42").putExtra("chargingmode", "1"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("42", ((TextView) root.findViewById(R.id.tv_battery)).getText().toString());
        assertTrue(root.findViewById(R.id.bolt).isShown());
    }
}
