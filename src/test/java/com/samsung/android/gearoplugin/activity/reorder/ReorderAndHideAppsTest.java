package com.samsung.android.gearoplugin.activity.reorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.watchapps.HMHideAppsLayout;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The watch's app order screen and its hide-apps screen, as the generic second-level host opens them. */
@RunWith(RobolectricTestRunner.class)
public class ReorderAndHideAppsTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<MyAppsSetup> apps = new ArrayList<>();

    @Before
    public void setUp() {
        StandInWatch.attach("Watch (0A1B)", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        ArrayList<AppsOrderSetup> order = new ArrayList<>();
        for (String name : List.of("Chat", "Clock", "Music")) {
            String pkg = "com.example.w-" + name.toLowerCase();
            apps.add(new MyAppsSetup(name, pkg, pkg, pkg + ".png", "null", false, false, false, "1.0", "unused",
                    true, false, true, false, false));
            order.add(new AppsOrderSetup(pkg, pkg));
        }
        ManagerUtils.getSetupMgr(WATCH).setMyAppsSetupList(apps);
        ManagerUtils.getSetupMgr(WATCH).setAppsOrderSetupList(order);
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private HMSecondFragmentActivity open(Class<?> screen, Navigator.IntentHandler extras) {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, screen, extras)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void movedAppIsSavedAsTheWatchsOrder() {
        HMSecondFragmentActivity activity = open(ReorderActivity.class, null);
        CircleViewGroup circle = activity.findViewById(R.id.circleListView);
        // the recent apps entry, then the watch's three apps
        assertEquals(4, circle.getChildCount());

        circle.dragItem(1);          // Chat held
        circle.switchItems(3);       // and dropped where Music is
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        List<String> saved = new ArrayList<>();
        for (AppsOrderSetup entry : HostManagerInterface.getInstance().getAppsOrderSetup(WATCH)) {
            saved.add(entry.getPackageName());
        }
        assertEquals(List.of("com.samsung.w-taskmanager", "com.example.w-clock", "com.example.w-music",
                "com.example.w-chat"), saved);
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains("\"msgId\":5042")));
    }

    @Test
    public void checkedAppIsHiddenOnTheWatch() {
        HMSecondFragmentActivity activity = open(HMHideAppsLayout.class,
                intent -> intent.putParcelableArrayListExtra("watch_app_hide_list", apps));
        ListView list = activity.findViewById(R.id.hideapps_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.listitem_layout).performClick();
        activity.findViewById(R.id.apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(apps.get(1).getHideState());
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains("mgr_hide_apps_req")
                && line.contains("com.example.w-clock\\\",\\\"hide\\\":true")));
    }

    @Test
    public void selectAllInTheActionBarChecksEveryApp() {
        HMSecondFragmentActivity activity = open(HMHideAppsLayout.class,
                intent -> intent.putParcelableArrayListExtra("watch_app_hide_list", apps));
        CheckBox selectAll = activity.findViewById(R.id.select_all_checkbox);
        selectAll.performClick();

        assertTrue(selectAll.isShown() && selectAll.isChecked());
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.select_all_textview)).getText().toString());
    }
}
