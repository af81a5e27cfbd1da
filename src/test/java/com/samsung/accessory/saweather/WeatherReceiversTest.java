package com.samsung.accessory.saweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.samsung.accessory.saweather.service.SAWeather_BackService;
import com.samsung.accessory.saweather.service.WeatherSyncTest;
import com.samsung.accessory.saweather.ui.search.WeatherSearchActivity;
import com.samsung.android.sdk.accessory.StandInWatch;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.weatherserver.WeatherServer;

/**
 * SAWeather_BroadcastReceiver and SAWeather_ClearDataReceiver: the daemon's data cleared sends the
 * weather to the watch, through the back service that connects it; auto refresh sends the new
 * weather; a locale change refreshes only for KOR and ACC; the watch's disconnect is told to the
 * weather screens; the watch's "weather setting" opens the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherReceiversTest {
    private WeatherServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        StandInWatch.reset();
    }

    @Test
    public void broadcastsReachTheBackServiceTheWatchAndTheScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WeatherSyncTest.watchConnectedBefore(app);
        DBRetriever.getInstance(app).addCity(WeatherSyncTest.searchedCity("London"));
        StandInWatch.attach("Watch (0A1B)", "00:11:22:33:0A:1B", "SM-R800");

        // as the system delivers it (Robolectric matches manifest receivers by action only, not by data)
        new SAWeather_ClearDataReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:com.sec.android.daemonapp")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent backService = shadowOf(app).getNextStartedService();
        while (backService.getComponent() == null || !SAWeather_BackService.class.getName().equals(backService.getComponent().getClassName())) {
            backService = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(SAWeather_BackService.class, backService).create().startCommand(0, 1);
        assertEquals("London", awaitSent(1, 1000).getJSONArray("WEATHER_INFO").getJSONObject(0).getString("CITY_NAME"));

        app.sendBroadcast(new Intent("com.samsung.accessory.saweather.action.SAWEATHER_AUTO_REFRESH"));
        long updated = awaitSent(2, 1000).getJSONArray("WEATHER_INFO").getJSONObject(0).getLong("CITY_UPDATE_DATE");
        assertTrue(updated > sent(0).getJSONArray("WEATHER_INFO").getJSONObject(0).getLong("CITY_UPDATE_DATE"));

        // the provider here is TWC: a locale change does not refresh
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        awaitSent(3, 150);
        assertEquals(2, StandInWatch.sent().size());

        app.sendBroadcast(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.samsung.android.weather.intent.action.GEAR_DEVICE_DISCONNECTED_INTERNAL",
                broadcasts.get(broadcasts.size() - 1).getAction());

        app.sendBroadcast(new Intent("com.samsung.accessory.saweather.launch.weathersetting"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2999, search.getIntExtra("flags", 0));
    }

    /** The count-th message to the watch, once sent (or the last one after that many rounds of 20 ms). */
    private static JSONObject awaitSent(int count, int rounds) throws Exception {
        for (int i = 0; i < rounds && StandInWatch.sent().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return sent(Math.min(count, StandInWatch.sent().size()) - 1);
    }

    private static JSONObject sent(int index) throws Exception {
        String line = StandInWatch.sent().get(index);
        return new JSONObject(line.substring(line.indexOf('{')));
    }
}
