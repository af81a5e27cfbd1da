package com.samsung.android.weather.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.activity.WXSearchActivity;
import com.samsung.android.weather.app.search.view.WXSearchRecommendView;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.usecase.WXUForecast;
import com.samsung.android.weather.network.WeatherSDKNetwork;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.weatherserver.WeatherServer;

/**
 * Search and add: the search screen shows the provider's recommended cities, typing shows the
 * autocomplete results and an empty query the recommendations again; a searched city tapped is
 * saved with its weather.
 */
@RunWith(RobolectricTestRunner.class)
public class WXSearchScreenTest {

    @Test
    public void aCityFoundBySearchIsSavedWithItsWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
        WeatherContext.create(new WXInjection(app));
        WXSearchActivity activity = Robolectric.buildActivity(WXSearchActivity.class).setup().get();

        // the provider's recommended cities show on the search page, under their title
        WXSearchRecommendView recommend = activity.findViewById(R.id.search_recommend_layout);
        await(() -> recommend.getChildCount() > 1);
        assertEquals("Seoul", ((TextView) recommend.getChildAt(1)).getText().toString());

        // typing shows the autocomplete results over the page, an empty query the page again
        SearchView searchView = activity.findViewById(R.id.search_search_view);
        View pager = activity.findViewById(R.id.search_pager);
        RecyclerView results = activity.findViewById(R.id.search_result_list);
        searchView.setQuery("Lon", false);
        await(() -> pager.getVisibility() == View.GONE && results.getAdapter().getItemCount() == 1);
        searchView.setQuery("", false);
        await(() -> pager.getVisibility() == View.VISIBLE);

        searchView.setQuery("Seoul", true);
        await(() -> firstRow(results) != null
                && "Seoul".equals(((TextView) firstRow(results).findViewById(R.id.search_list_item_name)).getText().toString()));
        firstRow(results).performClick();
        await(activity::isFinishing);

        Weather seoul = WXUForecast.get().getInfo("226081").blockingGet();
        assertEquals("Seoul", seoul.getLocation().getCityName());
        assertEquals(12.4f, seoul.getCurrentObservation().getCondition().getTemp(), 0.01f);
        assertEquals(24, seoul.getHourlyObservations().size());
        // the weather library's own store, which the watch sync reads, holds it too
        assertEquals("Seoul", DBRetriever.getInstance(app).getCity("226081", false).getName());
        server.stop();
    }

    private static View firstRow(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
