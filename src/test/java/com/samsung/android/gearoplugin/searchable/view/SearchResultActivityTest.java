package com.samsung.android.gearoplugin.searchable.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Settings search (SearchResultActivity on ACTION_SEARCH), as this build has it: search is off (no index). */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Test
    public void aSearchedQueryRunsAndOnlyTheStoreSectionAnswersWhileSearchIsOff() {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "display")
                .setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TextView box = activity.findViewById(androidx.appcompat.R.id.search_src_text);
        assertEquals("display", box.getText().toString());

        // the searches run once typing pauses (500 ms), on the presenter's worker thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "SearchResultHandlerThread".equals(thread.getName())) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.history_layout).getVisibility());
        RecyclerView results = activity.findViewById(R.id.parent_recycler_view);
        assertEquals(View.VISIBLE, results.getVisibility());
        // no settings index, no watch: the watch faces, settings and apps sections stay away
        assertEquals(1, results.getAdapter().getItemCount());
        TextView store = results.findViewById(R.id.store_search_text);
        assertEquals("Search \"display\" in the store", store.getText().toString());

        // a tap searches the store (the web store here, not a maker's phone); the query is not kept
        ((View) store.getParent()).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebStoreWebViewActivity.class.getName(), web.getComponent().getClassName());
        MobileWebStoreConfig config = web.getBundleExtra("bundle").getParcelable("config");
        assertEquals("search", config.getType());
        assertEquals("display", config.getTarget());
        box.setText("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_layout).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(box.getText().toString().isEmpty());
    }
}
