package com.samsung.accessory.saweather.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.app.search.activity.WXGSearchActivity;
import com.samsung.accessory.saweather.app.setting.activity.WXGEulaActivity;
import com.samsung.accessory.saweather.app.setting.activity.WXGSettingsActivity;
import com.samsung.accessory.saweather.app.setting.fragment.WXGSettingsFragment;
import com.samsung.accessory.saweather.service.WeatherSyncTest;
import com.samsung.android.sdk.accessory.StandInWatch;
import com.samsung.android.weather.app.locations.activity.WXLocationsActivity;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.usecase.WXUForecast;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.weatherserver.WeatherServer;

/**
 * With the weather widget app on the watch (gear mode 1) and this phone's provider (TWC, picked by
 * the CP-type step of the connection), the WXG screens search and save with TWC, and the settings'
 * links open the use-current-location and locations screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WXGLinksTest {

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void searchFromTheLocationsSavesATwcCityAndShowsItInTheLocations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        WeatherSyncTest.watchWithWeatherWidgetApp(app);

        Activity search = Robolectric.buildActivity(WXGSearchActivity.class,
                new Intent().putExtra(WXCompatActivity.INTERNAL_FROM, 514)).setup().get();
        ((SearchView) search.findViewById(R.id.search_search_view)).setQuery("Seoul", true);
        RecyclerView results = search.findViewById(R.id.search_result_list);
        await(() -> row(results, R.id.search_list_item_name, "Seoul") != null);
        row(results, R.id.search_list_item_name, "Seoul").performClick();
        await(search::isFinishing);

        // saved with TWC's weather and air quality, then the locations screen opens with its key
        assertTrue(server.log().toString(), server.log().toString().contains("api.weather.com/v3/wx/globalAirQuality"));
        Intent locations = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.weather.gear.intent.action.internal.LOCATIONS", locations.getAction());
        Weather seoul = WXUForecast.get().getInfo(locations.getStringExtra("key")).blockingGet();
        assertEquals("South Korea", seoul.getLocation().getCountryName());
        assertEquals(12f, seoul.getCurrentObservation().getCondition().getTemp(), 0.01f);

        // its weather two hours old: the locations screen refreshes it at TWC when it shows
        ContentValues old = new ContentValues();
        old.put("COL_WEATHER_UPDATE_TIME", System.currentTimeMillis() - 2 * DateUtils.HOUR_IN_MILLIS);
        app.getContentResolver().update(WXContentUri.getWeatherInfoUri(), old, null, null);
        int asked = server.log().size();
        Activity screen = Robolectric.buildActivity(resolve(app, locations), locations).setup().get();
        RecyclerView list = screen.findViewById(R.id.locations_list);
        await(() -> row(list, R.id.locations_item_city_name, "Seoul") != null);
        await(() -> server.log().size() > asked && WXUForecast.get().getInfo(locations.getStringExtra("key")).blockingGet()
                .getCurrentObservation().getTime().getUpdateTime() > System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS);
        assertTrue(server.log().get(asked), server.log().get(asked).contains("api.weather.com/v2/aggcommon/"));
        server.stop();
    }

    @Test
    public void settingsRowsOpenTheUseCurrentLocationAndLocationsScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherSyncTest.watchWithWeatherWidgetApp(app);
        WXGSettingsActivity screen = Robolectric.buildActivity(WXGSettingsActivity.class).setup().get();
        WXGSettingsFragment settings = (WXGSettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);

        settings.findPreference(WXGSettingsFragment.PreferenceKey.GEAR_USE_CURRENT_LOCATION).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WXGEulaActivity.class, resolve(app, shadowOf(app).getNextStartedActivity()));

        settings.findPreference(WXGSettingsFragment.PreferenceKey.GEAR_GO_TO_LOCATIONS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WXLocationsActivity.class, resolve(app, shadowOf(app).getNextStartedActivity()));
    }

    /** The screen of this program that the intent's action opens. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Application app, Intent intent) throws Exception {
        return (Class<? extends Activity>) Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    private static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
