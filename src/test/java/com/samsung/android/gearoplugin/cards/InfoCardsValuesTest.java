package com.samsung.android.gearoplugin.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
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
    public void smartManagerCardShowsTheWatchsBatteryStorageAndMemory() {
        hmi.setPreferenceWithFilename(ADDRESS, HostManagerUtils.WEARABLE_INFO_PREF, "support.battery.cardinfo", "true");
        HMRootActivity root = openInfoTab();

        Handler cardInfo = hmi.getListener("SmartManagerCardInfo");
        Message report = cardInfo.obtainMessage(5052);
        Bundle data = new Bundle();
        data.putParcelable("WearableSmartManagerInfo", new WearableSmartManagerInfo("76", 0, 600, 900,
                "8589934592", "2147483648", "6442450944", 1572864, 524288, 1048576));
        report.setData(data);
        cardInfo.sendMessage(report);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("76", ((TextView) root.findViewById(R.id.battery_value)).getText().toString().replaceAll("\\D", ""));
        String gb = app.getString(R.string.common_body_gb);
        String mb = app.getString(R.string.common_body_mb);
        assertEquals("2" + gb, ((TextView) root.findViewById(R.id.storage_used_tv)).getText().toString());
        assertEquals("/8" + gb, ((TextView) root.findViewById(R.id.storage_total_tv)).getText().toString());
        assertEquals("512" + mb, ((TextView) root.findViewById(R.id.ram_used_tv)).getText().toString());
        assertEquals("/1.5" + gb, ((TextView) root.findViewById(R.id.ram_total_tv)).getText().toString());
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
