package com.samsung.accessory.saweather.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.samsung.android.sdk.accessory.StandInWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import standin.weatherserver.WeatherServer;

/**
 * The watch's other requests: add the current city (its weather goes to the watch; with location
 * off the watch gets the error message), show the settings or the weather on the phone and remove
 * the phone's weather notification, by this module or, for a watch with the weather widget app
 * (gear mode 1), by the phone's weather app or daemon.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRequestsTest {
    private WeatherServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        StandInWatch.reset();
    }

    @Test
    public void currentCityIsAddedAndTheWeatherScreensOpenWhereTheGearModeSays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StandInWatch.attach("Watch (0A1B)", "00:11:22:33:0A:1B", "SM-R800");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        request("ADD_CURRENT_CITY");
        assertEquals(0, sent(0).getLong("WEATHER_ACK_SEQ"));
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.6895);
        tokyo.setLongitude(139.6917);
        tokyo.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(tokyo);
        JSONObject current = awaitSent("cityId:current").getJSONArray("WEATHER_INFO").getJSONObject(0);
        assertEquals("cityId:current", current.getString("CITY_LOC"));
        assertEquals("Tokyo", current.getString("CITY_NAME"));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        request("ADD_CURRENT_CITY");
        assertEquals("ERROR_STATE", awaitSent("ERROR_STATE").getString("ERROR_STATE"));

        request("SHOW_SETTING_ON_DEVICE");
        assertEquals("com.samsung.accessory.saweather.SHOW_WEATHER_UPDATE_POPUP", lastBroadcast(app).getAction());
        request("SHOW_ON_PHONE");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.weather.intent.action.DETAIL", detail.getAction());
        assertEquals("com.sec.android.daemonapp", detail.getPackage());

        // the watch comes back with the weather widget app (gear mode 1): the phone's weather daemon serves it
        StandInWatch.detach();
        WeatherSyncTest.watchWithWeatherWidgetApp(app);
        request("REMOVE_NOTIFICATION_ON_DEVICE");
        Intent remove = lastBroadcast(app);
        assertEquals("com.samsung.android.weather.intent.action.REMOVED_NOTIFICATION_FROM_GEAR", remove.getAction());
        assertEquals("com.sec.android.daemonapp", remove.getPackage());
        request("SHOW_SETTING_ON_DEVICE");
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.weather.intent.action.SEARCH", search.getAction());
        assertEquals("com.sec.android.daemonapp", search.getPackage());
    }

    /**
     * The watch sends the request, acked at once (but for an ack equal to the last message sent);
     * the agent acts on it a second later.
     */
    private static void request(String name) throws Exception {
        int before = StandInWatch.sent().size();
        StandInWatch.deliver(RuntimeEnvironment.getApplication(), SAWeather_Service.class.getName(), 109,
                ("{\"WEATHER_REQUEST\":{\"" + name + "\":1},\"WEATHER_ACK_SEQ\":" + before + "}").getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The last message to the watch, once it holds the text. */
    private static JSONObject awaitSent(String text) throws Exception {
        for (int i = 0; i < 1000 && !StandInWatch.sent().get(StandInWatch.sent().size() - 1).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return sent(StandInWatch.sent().size() - 1);
    }

    private static JSONObject sent(int index) throws Exception {
        List<String> sent = StandInWatch.sent();
        String line = sent.get(index);
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    private static Intent lastBroadcast(Application app) {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }
}
