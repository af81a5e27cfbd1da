package com.samsung.android.weather.ui.common.content.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.usecase.WXUFetch;
import com.samsung.android.weather.domain.usecase.WXUForecast;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.network.WeatherSDKNetwork;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import standin.weatherserver.WeatherServer;

/**
 * Refresh: the auto refresh service refreshes the saved cities, tells analytics and ends with the
 * daemon's broadcast; with auto refresh off it refreshes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WXRefreshServicesTest {
    private static final String END = "com.samsung.android.weather.widget.action.DAEMON_AUTOREFRESH_END";

    @Test
    public void autoRefreshRefreshesTheSavedCitiesAndEndsWithTheBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
        WeatherContext.create(new WXInjection(app));
        WXUFetch.get().fetchNSaveWeather(new WXLocation.Builder().setKey("328328").build()).blockingGet();
        long fetched = updateTime("328328");
        Thread.sleep(10);

        WXUSetting.get().setValue("AUTO_REFRESH_TIME", 0);
        start(new Intent().putExtra("CustomizeEvent", 3));
        assertEquals(fetched, updateTime("328328"));
        assertTrue(broadcasts().isEmpty());

        WXUSetting.get().setValue("AUTO_REFRESH_TIME", 3);
        start(new Intent().putExtra("CustomizeEvent", 3));
        assertTrue(updateTime("328328") > fetched);
        List<Intent> ends = broadcasts();
        assertEquals(1, ends.size());
        assertEquals("com.sec.android.daemonapp", ends.get(0).getPackage());
        assertEquals(3, ends.get(0).getIntExtra("CustomizeEvent", -1));
        assertTrue(ShadowLog.getLogsForTag("SamsungAnalytics").stream().anyMatch(log -> log.msg.contains("en=1005")));
        server.stop();
    }

    private static void start(Intent intent) throws InterruptedException {
        WXAutoRefreshForegroundService service = Robolectric.buildService(WXAutoRefreshForegroundService.class, intent)
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 800 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static long updateTime(String key) {
        Weather weather = WXUForecast.get().getInfo(key).blockingGet();
        return weather.getCurrentObservation().getTime().getUpdateTime();
    }

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> END.equals(intent.getAction())).collect(Collectors.toList());
    }
}
