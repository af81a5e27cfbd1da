package com.samsung.android.weather.network.v1.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.UpdateCheckInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.RequestManager;
import com.samsung.android.weather.network.WeatherSDKNetwork;
import com.samsung.android.weather.network.WeatherRequestsTest.Listener;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.common.WeatherDataServiceConstant.TYPE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

import standin.weatherserver.WeatherServer;

/**
 * The v1 network plug-in (Volley), set through WeatherSDKNetwork.Config.setNetworkPlugin, asked by
 * the app's retriever against the stand-in weather server for the device's provider (ACCU).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerV1Test {
    private static WeatherServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();
    private InternalNetworkRetriever retriever;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
            server.useAsProxy();
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        retriever = InternalNetworkRetriever.getInstance(app);
        retriever.registerCallback(listener);
        usePlugin(true);
    }

    private void usePlugin(boolean v1) {
        WeatherSDKNetwork.Config config = new WeatherSDKNetwork.Config();
        WeatherSDKNetwork.INITIALIZE(app, v1 ? config.setNetworkPlugin(RequestManagerV1.getInstance(app)) : config);
    }

    @Test
    public void searchAndLocalWeatherGiveWhatTheV2LayerGives() throws Exception {
        usePlugin(false);
        retriever.search("seoul", "en");
        SearchInfo v2City = RetrieverData.DATA.<SearchInfo>unpackDataList(listener.await(), SearchInfo.class).get(0);
        retriever.getLocalWeather("226081", "en");
        WeatherInfo v2Weather = RetrieverData.DATA.unpackData(listener.await(), WeatherInfo.class);

        usePlugin(true);
        assertTrue(RequestManager.getInstance() instanceof RequestManagerV1);
        retriever.search("seoul", "en");
        List<SearchInfo> found = RetrieverData.DATA.unpackDataList(listener.await(), SearchInfo.class);
        String request = server.log().get(server.log().size() - 1);
        assertTrue(request, request.contains("/locations/v1/search?q=seoul") && request.contains("gzip [Manual daemonapp, "));
        assertEquals(1, found.size());
        SearchInfo city = found.get(0);
        for (String[] pair : new String[][] {{v2City.getKey(), city.getKey()}, {v2City.getName(), city.getName()},
                {v2City.getState(), city.getState()}, {v2City.getCountry(), city.getCountry()},
                {v2City.getLocation(), city.getLocation()}, {v2City.getLatitude(), city.getLatitude()}}) {
            assertEquals(pair[0], pair[1]);
        }

        retriever.getLocalWeather("226081", "en");
        WeatherInfo weather = RetrieverData.DATA.unpackData(listener.await(), WeatherInfo.class);
        assertTrue(server.log().get(server.log().size() - 1).contains("/forecasts/v1/hourly/24hour/226081"));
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
        server.failWith(503);
        retriever.search("seoul", "en");
        listener.await();
        server.failWith(0);
        assertEquals("1010", listener.error);
        assertEquals(TYPE.SEARCH.ordinal(), listener.type);
    }

    @Test
    public void updateCheckParsesTheStoresOffer() throws Exception {
        shadowOf(app).grantPermissions("com.samsung.android.permission.CHINA_PERMISSION");
        retriever.getMarketVersion(app.getPackageName());
        UpdateCheckInfo update = RetrieverData.DATA.unpackData(listener.await(), UpdateCheckInfo.class);
        assertEquals("3", update.getResultCode());
        assertEquals("com.samsung.android.geargplugin", update.getAppId());
        assertEquals("2.2.06.24010151", update.getVersionName());
        assertEquals("15728640", update.getContentSize());
    }
}
