package com.samsung.android.gearoplugin.searchable.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.watchapps.HMGearAppInfo;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreWebViewActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Settings search (SearchResultActivity on ACTION_SEARCH): the current watch's faces and apps, and the store. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    /** Moves the clock past the typing pause (500 ms) and lets the presenter's worker thread finish. */
    private static void searchRuns() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "SearchResultHandlerThread".equals(thread.getName())) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(RecyclerView results, int section) {
        return ((TextView) results.getChildAt(section).findViewById(R.id.title_apps_number)).getText().toString();
    }

    @Test
    public void aQueryShowsTheWatchsFacesAndAppsThatMatchAndANonMatchOnlyTheStore() throws Exception {
        WatchInfoTest.connect(app, WATCH, "watch-apps", "watch-faces-more"); // its faces: Sport dial, Classic, My photo
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        // what the watch listed: its apps, with the app's icon
        ManagerUtils.getSetupMgr(WATCH).setMyAppsSetupList(new ArrayList<>(List.of(
                new MyAppsSetup("Sports", "com.example.sports", "com.example.sports", "sports.png", "null", false, false,
                        false, "1.0", "unused", true, false, true, false, false))));
        Files.write(new File(ManagerUtils.getSetupMgr(WATCH).getDataFullPath(), "sports.png").toPath(), new byte[]{1, 2, 3});

        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sport")
                .setClass(app, SearchResultActivity.class);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TextView box = activity.findViewById(androidx.appcompat.R.id.search_src_text);
        assertEquals("sport", box.getText().toString());
        searchRuns();

        assertEquals(View.GONE, activity.findViewById(R.id.history_layout).getVisibility());
        RecyclerView results = activity.findViewById(R.id.parent_recycler_view);
        // no settings index (search is off): the watch faces, the apps and the store
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals("1", title(results, 0));
        RecyclerView faces = results.getChildAt(0).findViewById(R.id.recycler_view);
        assertEquals("Sport dial", ((TextView) faces.getChildAt(0).findViewById(R.id.watch_name)).getText().toString());
        assertEquals("1", title(results, 1));
        RecyclerView apps = results.getChildAt(1).findViewById(R.id.recycler_view);
        assertEquals("Sports", ((TextView) apps.getChildAt(0).findViewById(R.id.app_name)).getText().toString());

        // a tapped face is set on the watch and the clock screen opens; a tapped app opens its page
        faces.getChildAt(0).findViewById(R.id.watch_face_parent).performClick();
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains(HostManagerInterface.MSG_SET_CLOCK)
                && line.contains("com.watch.face.sport")));
        assertEquals(ClockFragment.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra("class"));
        apps.getChildAt(0).findViewById(R.id.apps_parent).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(HMGearAppInfo.class.getName(), info.getStringExtra("class"));
        assertEquals("com.example.sports", info.getStringExtra("packagename"));

        // a tap on the store offer searches the store (the web store here)
        box.setText("xylophone");
        searchRuns();
        assertEquals(1, results.getAdapter().getItemCount());
        TextView store = results.findViewById(R.id.store_search_text);
        assertEquals("Search \"xylophone\" in the store", store.getText().toString());
        ((View) store.getParent()).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebStoreWebViewActivity.class.getName(), web.getComponent().getClassName());
        MobileWebStoreConfig config = web.getBundleExtra("bundle").getParcelable("config");
        assertEquals("search", config.getType());
        assertEquals("xylophone", config.getTarget());

        box.setText("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_layout).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(box.getText().toString().isEmpty());
    }

    @Test
    public void closingTheSearchEndsItsWorkerThread() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sport")
                .setClass(app, SearchResultActivity.class);
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        Thread worker = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && "SearchResultHandlerThread".equals(thread.getName())) {
                worker = thread;
            }
        }

        controller.destroy();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }
}
