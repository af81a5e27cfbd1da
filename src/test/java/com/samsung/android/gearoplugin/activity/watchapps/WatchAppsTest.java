package com.samsung.android.gearoplugin.activity.watchapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The watch's apps are listed, and the apps checked on the uninstall page are removed from the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchAppsTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    private static MyAppsSetup watchApp(String name, String packageName, boolean removable, boolean noDisplay) {
        return new MyAppsSetup(name, packageName, packageName, packageName + ".png", "null", false, !removable,
                false, "1.0", "unused", removable, false, true, noDisplay, false);
    }

    @Before
    public void setUp() throws Exception {
        WatchInfoTest.connect(app, WATCH);
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        // its app list
        ManagerUtils.getSetupMgr(WATCH).setMyAppsSetupList(new ArrayList<>(List.of(
                watchApp("Chat", "com.example.w-chat", true, false),
                watchApp("Clock", "com.example.w-clock", false, false),
                watchApp("Service", "com.example.w-service", true, true))));
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private HMSecondFragmentActivity open(Class<?> screen) {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, screen, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void appsPageListsTheWatchsShownApps() {
        ListView list = open(HMWatchApps.class).findViewById(R.id.watchapp_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.watchapp_name)).getText().toString());
        }
        assertEquals(List.of("Chat", "Clock"), names);
    }

    @Test
    public void appsPageClosesWhenTheWatchListsNoApps() {
        ManagerUtils.getSetupMgr(WATCH).setMyAppsSetupList(new ArrayList<>());
        assertTrue(open(HMWatchApps.class).isFinishing());
    }

    @Test
    public void checkedAppIsUninstalledFromTheWatch() {
        HMSecondFragmentActivity activity = open(HMWatchAppsUninstallFragment.class);
        ListView list = activity.findViewById(R.id.watchapps_uninstall_list);
        // only the removable app the watch shows can be uninstalled
        assertEquals(1, list.getAdapter().getCount());
        HMWatchAppsUninstallFragment screen = (HMWatchAppsUninstallFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.general_layout);
        assertFalse(screen.getSaveButton().isEnabled());

        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(screen.getSaveButton().isEnabled());
        screen.getSaveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains(HostManagerInterface.MSG_UNINSTALL_APP)
                && line.contains("com.example.w-chat") && line.contains("\"type\":3")));
    }
}
