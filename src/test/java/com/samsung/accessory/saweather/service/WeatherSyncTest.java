package com.samsung.accessory.saweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.android.fotaagent.FotaUpdateCheckTest;
import com.samsung.android.gearoplugin.Start;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.StandInWatch;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.network.IRequestManager;
import com.samsung.android.weather.network.RequestManager;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import standin.weatherserver.WeatherServer;

/**
 * The watch's requests to its weather agent SAWeather_Service: each is acked with its
 * WEATHER_ACK_SEQ; a fetch is answered with the saved cities (through SAWeather_BroadcastReceiver),
 * a refresh asked by the watch takes their weather from the weather server first.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSyncTest {
    private WeatherServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        StandInWatch.reset();
    }

    @Test
    public void fetchIsAnsweredWithTheSavedCitiesAndARefreshWithTheirNewWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StandInWatch.attach("Watch (0A1B)", "00:11:22:33:0A:1B", "SM-R800");

        request("{\"WEATHER_REQUEST\":{\"FETCH_REQ\":1},\"WEATHER_ACK_SEQ\":7}", 2);
        assertEquals(7, sent(0).getLong("WEATHER_ACK_SEQ"));
        JSONObject noCity = sent(1);
        assertEquals(0, noCity.getJSONArray("WEATHER_INFO").length());
        assertEquals(1, noCity.getJSONObject("SETTING_INFO").getInt("SETTING_TEMP_SCALE"));

        DBRetriever.getInstance(app).addCity(searchedCity("Seoul"));
        request("{\"WEATHER_REQUEST\":{\"UPDATED_BY_GEAR\":1},\"WEATHER_ACK_SEQ\":8}", 2);
        JSONObject city = sent(3).getJSONArray("WEATHER_INFO").getJSONObject(0);
        assertEquals("Seoul", city.getString("CITY_NAME"));
        assertEquals(12, city.getInt("CITY_TODAY_TEMP"));

        // the watch acks the weather: the connection is closed until the next request
        request("{\"WEATHER_ACK_SEQ\":" + sent(3).getLong("WEATHER_ACK_SEQ") + "}", 0);
        assertTrue(StandInWatch.sent().get(StandInWatch.sent().size() - 1), !SAWeather_Util.getIsRunningSAP());
    }

    /**
     * The watch connected before: the weather sync picked its weather provider as on each
     * connection (SAWeather_InitCPTypeUtil; TWC on a phone other than Samsung's).
     */
    public static void watchConnectedBefore(Application app) throws Exception {
        Method initCpType = SAWeather_InitCPTypeUtil.class.getDeclaredMethod("initCpType", Context.class);
        initCpType.setAccessible(true);
        initCpType.invoke(null, app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The watch with the weather widget app (src/test/resources/watch-apps-weather) connects: the
     * weather agent's connection runs the CP-type step, which reads the app's version (gear mode 1).
     */
    public static void watchWithWeatherWidgetApp(Application app) throws Exception {
        WatchInfoTest.connect(app, "00:11:22:33:0A:1B", "watch-apps-weather", "watch-faces");
        // its app list comes with its apps' icons, asked for as the settings tab's Apps row does
        com.samsung.android.gearoplugin.HostManagerInterface.getInstance().requestAppsIcon("00:11:22:33:0A:1B");
        FotaUpdateCheckTest.await(() -> "done".equals(com.samsung.android.hostmanager.service.IUHostManager.getInstance()
                .getPreferenceWithFilename(null, "pref_app_icon_msg", "00:11:22:33:0A:1B_status")));
        Start.bind(app, HostManager.class.getName());
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android
        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        StandInWatch.connect(app, SAWeather_Service.class.getName());
        // the step ends by unbinding from the host manager (it keeps the context of a class's first test)
        FotaUpdateCheckTest.await(() -> shadowOf(app).getUnboundServiceConnections().size() > unbound);
    }

    /** The weather of the city named so, as the search screen finds and saves it. */
    public static WeatherInfo searchedCity(String name) throws Exception {
        Object[] found = new Object[2];
        IRequestManager.RequestListener listener = new IRequestManager.RequestListener() {
            public void onResponse(Bundle data) {
                if (found[0] == null) {
                    found[0] = RetrieverData.DATA.unpackDataList(data, SearchInfo.class).get(0);
                } else {
                    found[1] = RetrieverData.DATA.unpackData(data, WeatherInfo.class);
                }
            }

            public void onError(int errorCode) {
            }
        };
        RequestManager.getInstance().search(name, "en", listener);
        for (int i = 0; i < 1000 && found[1] == null; i++) {
            if (found[0] != null && i % 100 == 0) {
                RequestManager.getInstance().getLocalWeather(((SearchInfo) found[0]).getLocation(), "en", listener);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return (WeatherInfo) found[1];
    }

    /** The watch sends the message; the agent's delayed work and the refresh on other threads run until that many answers came. */
    private void request(String json, int answers) throws Exception {
        int before = StandInWatch.sent().size();
        StandInWatch.deliver(RuntimeEnvironment.getApplication(), SAWeather_Service.class.getName(), 109, json.getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 1000 && StandInWatch.sent().size() < before + answers; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static JSONObject sent(int index) throws Exception {
        List<String> sent = StandInWatch.sent();
        String line = sent.get(index);
        return new JSONObject(line.substring(line.indexOf('{')));
    }
}
