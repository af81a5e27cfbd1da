package com.samsung.android.gearoplugin.activity.watchapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The watch's app list and icons: on connection they are to be asked for, the settings tab's Apps
 * row asks the watch, and its answer (wapplist.xml and the icons) opens the apps page with them.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchAppListTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private static final File APP_FILES = new File("src/test/resources/watch-apps");
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void appsRowAsksTheWatchForItsIconsAndOpensItsApps() throws Exception {
        WatchInfoTest.connect(app, WATCH);
        HostManagerInterface hmi = HostManagerInterface.getInstance();
        assertEquals("none", hmi.getPreferenceWithFilename(WATCH, "pref_app_icon_msg", WATCH + "_status"));
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class, new Intent(app, HMRootActivity.class)
                .putExtra("deviceid", WATCH).putExtra(HMRootActivity.TAB_TO_SELECT, HMRootActivity.TAB_SETTINGS)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();

        root.findViewById(R.id.menu_myapps_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains("\"msgId\":\"mgr_apps_icon_req\"")));
        assertEquals("done", hmi.getPreferenceWithFilename(WATCH, "pref_app_icon_msg", WATCH + "_status"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HMWatchApps.class.getName(), opened.getStringExtra("class"));

        // the watch's list, every field it gives, in its order; the icons where the screens read them
        List<String> names = new ArrayList<>();
        for (MyAppsSetup setup : hmi.getMyAppsSetup(WATCH)) {
            names.add(setup.getName() + (setup.isRemovable() ? " removable" : "") + (setup.isNotDisplayable() ? " hidden" : ""));
        }
        assertEquals(List.of("Chat removable", "Timer", "Sync service hidden"), names);
        assertArrayEquals(Files.readAllBytes(new File(APP_FILES, "chat.png").toPath()), hmi.getImageByteArray(WATCH, "chat.png"));
        assertNull(hmi.getImageByteArray(WATCH, "sync.png"));
        HMSecondFragmentActivity page = Robolectric.buildActivity(HMSecondFragmentActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((android.widget.ListView) page.findViewById(R.id.watchapp_listview)).getAdapter().getCount());
    }
}
