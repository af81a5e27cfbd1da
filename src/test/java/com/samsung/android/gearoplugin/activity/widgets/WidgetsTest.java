package com.samsung.android.gearoplugin.activity.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The widgets page adds a widget the watch offers and saves the new order to the watch. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private static final String WATCH = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void addedWidgetIsSavedToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchInfoTest.connect(app, WATCH);
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        // the watch's widget list and the widgets it shows
        SetupManager setup = ManagerUtils.getSetupMgr(WATCH);
        setup.setMyWidgetsSetupList(new ArrayList<>(List.of(
                new MyWidgetsSetup("com.example.weather", "com.example.weather.widget", "Weather", "Today"),
                new MyWidgetsSetup("com.example.steps", "com.example.steps.widget", "Steps", "Steps"))));
        setup.setWidgetOrderList(new ArrayList<>(List.of(
                new WidgetOrderList("com.example.weather", "com.example.weather.widget", "1", 1, 1))));

        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMWidgetsLayout.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.watchapp_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // rows: header, Weather (on the watch), header, Weather and Steps (offered; no limit on either)
        assertEquals(5, list.getAdapter().getItemCount());
        for (int position = 3; position < 5; position++) {
            android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
            if ("Steps".equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                row.findViewById(R.id.add_icon).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        HMWidgetsLayout screen = (HMWidgetsLayout) activity.getSupportFragmentManager().findFragmentById(R.id.general_layout);
        screen.getSaveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the watch's order: Weather, then the added Steps, both on the watch
        List<WidgetOrderList> saved = setup.getWidgetOrderList();
        assertEquals("com.example.weather.widget", saved.get(0).getWidgetID());
        assertEquals("com.example.steps.widget", saved.get(1).getWidgetID());
        assertEquals(1, saved.get(0).getIsLoaded());
        assertEquals(1, saved.get(1).getIsLoaded());
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains("\"msgId\":7054")));
        assertTrue(activity.isFinishing());
    }
}
