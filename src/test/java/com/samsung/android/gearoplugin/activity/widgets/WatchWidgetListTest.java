package com.samsung.android.gearoplugin.activity.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The watch's widgets: the settings tab's Widgets row asks the watch for its files, and its answer
 * (widgetlist.xml, widgetlist_order.xml beside wapplist.xml) opens the widgets page with them.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchWidgetListTest {
    private static final String WATCH = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void widgetsRowOpensTheWatchsWidgets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchInfoTest.connect(app, WATCH);
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class, new Intent(app, HMRootActivity.class)
                .putExtra("deviceid", WATCH).putExtra(HMRootActivity.TAB_TO_SELECT, HMRootActivity.TAB_SETTINGS)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();

        root.findViewById(R.id.menu_widgets_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HMWidgetsLayout.class.getName(), opened.getStringExtra("class"));
        HMSecondFragmentActivity page = Robolectric.buildActivity(HMSecondFragmentActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.watchapp_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // rows: header, Timer (shown by the watch), header, Recent chats (offered; Timer's one allowed is placed)
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Timer", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text)).getText().toString());
        assertEquals("Recent chats", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.text)).getText().toString());
    }
}
