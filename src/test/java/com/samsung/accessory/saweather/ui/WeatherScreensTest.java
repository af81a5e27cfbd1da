package com.samsung.accessory.saweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.service.SAWeather_Service;
import com.samsung.accessory.saweather.service.WeatherSyncTest;
import com.samsung.accessory.saweather.ui.citylist.CityListActivity;
import com.samsung.accessory.saweather.ui.search.WeatherSearchActivity;
import com.samsung.accessory.saweather.ui.setting.WeatherSettingsActivity;
import com.samsung.android.sdk.accessory.StandInWatch;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.weatherserver.WeatherServer;

/**
 * The weather screens of gear mode 0 (this module's own): the search screen finds and adds a
 * city, the settings screen changes the unit and the auto refresh, the city list removes a city;
 * each change goes to the connected watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {
    private WeatherServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        StandInWatch.reset();
        ReflectionHelpers.setStaticField(DeviceUtil.class, "roCharacteristics", null); // kept from this test's properties
    }

    @Test
    public void cityIsAddedSettingsChangedAndACityRemovedThenTheWatchIsTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WeatherSyncTest.watchConnectedBefore(app);
        StandInWatch.attach("Watch (0A1B)", "00:11:22:33:0A:1B", "SM-R800");
        StandInWatch.connect(app, SAWeather_Service.class.getName());

        Activity search = Robolectric.buildActivity(WeatherSearchActivity.class,
                new Intent(app, WeatherSearchActivity.class).putExtra("flags", 12000)).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.search_text);
        field.setText("Paris");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(android.R.id.list);
        await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0 && results.getVisibility() == View.VISIBLE);
        results.performItemClick(results.getChildAt(0), 0, 0);
        await(() -> search.isFinishing() && lastSent().toString().contains("\"CITY_NAME\":\"Paris\""));
        assertEquals("Paris", lastSent().getJSONArray("WEATHER_INFO").getJSONObject(0).getString("CITY_NAME"));

        Activity settings = Robolectric.buildActivity(WeatherSettingsActivity.class).setup().get();
        ViewGroup unit = settings.findViewById(R.id.setting_unit);
        pick(unit, 1);
        await(() -> lastSent().optJSONObject("SETTING_INFO").optInt("SETTING_TEMP_SCALE") == 0);
        ViewGroup autoRefresh = settings.findViewById(R.id.setting_autorefresh);
        pick(autoRefresh, 0);
        await(() -> lastSent().optJSONObject("SETTING_INFO").optInt("SETTING_AUTO_REFRESH_TIME") == 0);

        Activity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = cities.findViewById(R.id.city_list_listview);
        await(() -> list.getChildCount() > 0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        cities.findViewById(R.id.city_list_delete_button).performClick();
        await(() -> lastSent().optJSONArray("WEATHER_INFO").length() == 0);
        assertNull(DBRetriever.getInstance(app).getCity(DBRetriever.getInstance(app).getLastSelectedLocation(), false));
    }

    @Test
    public void searchScreenOpensOnATablet() {
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        Application app = RuntimeEnvironment.getApplication();
        Activity search = Robolectric.buildActivity(WeatherSearchActivity.class,
                new Intent(app, WeatherSearchActivity.class).putExtra("flags", 12000)).setup().get();
        assertTrue(search.findViewById(R.id.search_text).isShown());
    }

    /**
     * The user opens the row's drop-down and picks an entry: the selection is told once, as Android
     * tells it (Robolectric's spinner would tell it again on each setSelection).
     */
    private static void pick(ViewGroup row, int position) {
        row.performClick();
        Spinner spinner = (Spinner) row.getChildAt(0);
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        listener.onItemSelected(spinner, null, position, position);
    }

    private static JSONObject lastSent() {
        try {
            String line = StandInWatch.sent().get(StandInWatch.sent().size() - 1);
            return new JSONObject(line.substring(line.indexOf('{')));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
