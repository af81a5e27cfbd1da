package com.samsung.android.weather.network.v1.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.UpdateCheckInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.IRequestManager;
import com.samsung.android.weather.network.RequestManager;
import com.samsung.android.weather.network.WeatherSDKNetwork;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import standin.weatherserver.WeatherServer;

/**
 * The v1 network plug-in, set through WeatherSDKNetwork.Config.setNetworkPlugin, against the
 * stand-in weather server: its Volley requests of the device's provider (ACCU) give what the v2
 * layer gives.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerV1Test {
    private static WeatherServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
            server.useAsProxy();
        }
    }

    private void usePlugin(boolean v1) {
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.Config config = new WeatherSDKNetwork.Config();
        WeatherSDKNetwork.INITIALIZE(app, v1 ? config.setNetworkPlugin(RequestManagerV1.getInstance(app)) : config);
    }

    @Test
    public void searchAndLocalWeatherGiveWhatTheV2LayerGives() throws Exception {
        usePlugin(false);
        SearchInfo v2City = search("seoul").get(0);
        WeatherInfo v2Weather = weather("226081");

        usePlugin(true);
        assertTrue(RequestManager.getInstance() instanceof RequestManagerV1);
        List<SearchInfo> found = search("seoul");
        assertEquals(1, found.size());
        SearchInfo city = found.get(0);
        String request = server.log().get(server.log().size() - 1);
        assertTrue(request, request.contains("/locations/v1/search?q=seoul") && request.contains("gzip [Manual daemonapp, "));
        for (String[] pair : new String[][] {{v2City.getKey(), city.getKey()}, {v2City.getName(), city.getName()},
                {v2City.getState(), city.getState()}, {v2City.getCountry(), city.getCountry()},
                {v2City.getLocation(), city.getLocation()}, {v2City.getLatitude(), city.getLatitude()}}) {
            assertEquals(pair[0], pair[1]);
        }

        WeatherInfo weather = weather("226081");
        assertEquals(v2Weather.getName(), weather.getName());
        assertEquals(v2Weather.getTimeZone(), weather.getTimeZone());
        assertEquals(v2Weather.getCurrentTemp(), weather.getCurrentTemp(), 0.01f);
        assertEquals(v2Weather.getHighTemp(), weather.getHighTemp(), 0.01f);
        assertEquals(v2Weather.getIconNum(), weather.getIconNum());
        assertEquals(v2Weather.getSunRiseTime(), weather.getSunRiseTime());
        assertEquals(v2Weather.getDailyInfoList().size(), weather.getDailyInfoList().size());
        assertEquals(v2Weather.getHourlyInfoList().size(), weather.getHourlyInfoList().size());
    }

    @Test
    public void aServerErrorReachesTheErrorListener() throws Exception {
        usePlugin(true);
        server.failWith(503);
        Answer failed = call(l -> RequestManager.getInstance().search("seoul", "en", l));
        server.failWith(0);
        assertEquals(null, failed.data);
        assertEquals(1010, failed.error);
    }

    @Test
    public void updateCheckParsesTheStoresOffer() throws Exception {
        usePlugin(true);
        UpdateCheckInfo update = RetrieverData.DATA.unpackData(call(l -> RequestManager.getInstance().checkAppsUpdate(app, l)).data, UpdateCheckInfo.class);
        assertEquals("3", update.getResultCode());
        assertEquals("com.samsung.android.geargplugin", update.getAppId());
        assertEquals("2.2.06.24010151", update.getVersionName());
        assertEquals("15728640", update.getContentSize());
    }

    private List<SearchInfo> search(String query) throws InterruptedException {
        return RetrieverData.DATA.unpackDataList(call(l -> RequestManager.getInstance().search(query, "en", l)).data, SearchInfo.class);
    }

    private WeatherInfo weather(String key) throws InterruptedException {
        return RetrieverData.DATA.unpackData(call(l -> RequestManager.getInstance().getLocalWeather(key, "en", l)).data, WeatherInfo.class);
    }

    private static Answer call(Consumer<IRequestManager.RequestListener> request) throws InterruptedException {
        Answer answer = new Answer();
        request.accept(answer);
        for (int i = 0; i < 200 && answer.data == null && answer.error == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    static class Answer implements IRequestManager.RequestListener {
        Bundle data;
        int error;

        @Override
        public void onResponse(Bundle data) {
            this.data = data;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }
    }
}
