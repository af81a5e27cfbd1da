package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 22: the watch-face tab lists the watch's faces and a tap asks the watch to show one. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabListsTheWatchFacesAndATapSetsOne() throws Exception {
        // the watch sends its faces (src/test/resources/watch-faces: Classic, Digital)
        WatchInfoTest.connect(app, "00:11:22:33:0A:1B");
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:0A:1B");

        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class,
                new Intent(app, HMRootActivity.class).putExtra("tabtoselect", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout list = root.findViewById(R.id.my_watch_face_list_fragment);
        assertEquals(2, list.getChildCount());
        assertEquals("Digital", ((TextView) list.getChildAt(1)).getText().toString());

        assertTrue(list.getChildAt(1).isEnabled());
        list.getChildAt(1).performClick();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendToWatch()")
                && l.msg.contains("com.watch.face.digital")));
    }

    @Test
    public void categoriesKeepOnlyTheFacesOnTheWatch() {
        ArrayList<ClocksSetup> clocks = new ArrayList<>(Arrays.asList(
                new ClocksSetup("a", "A", "1", "3rd", true, true)));
        ArrayList<CategoryLists> categories = new ArrayList<>(Arrays.asList(
                new CategoryLists("Sport", new ArrayList<>(Arrays.asList("a", "b"))),
                new CategoryLists("Fun", new ArrayList<>(Arrays.asList("c")))));
        ArrayList<CategoryLists> merged = com.samsung.android.hostmanager.utils.ClockUtils.CompareCategoryList(clocks, categories);
        assertEquals(1, merged.size());
        assertEquals(Arrays.asList("a"), merged.get(0).getPackageNames());
    }
}
