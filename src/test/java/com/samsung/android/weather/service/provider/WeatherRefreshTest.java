package com.samsung.android.weather.service.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.network.WeatherSDKNetwork;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.weatherserver.WeatherServer;

/**
 * Refresh: the stored cities are asked of the device's provider (the stand-in weather server), their
 * weather is written to the DB and the listeners hear REFRESH; a failing server reaches them as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void refreshWritesTheWeatherOfTheStoredCitiesAndTellsTheListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
        DBRetriever db = DBRetriever.getInstance(app);
        db.addCity(city("226081", "Seoul"));
        db.addCity(city("328328", "London"));

        InternalNetworkRetriever retriever = InternalNetworkRetriever.getInstance(app);
        retriever.registerCallback(new IWeatherCallback.Stub() {
            @Override
            public void onResponse(Bundle data) {
                heard.add("response " + new RetrieverData(data).getType());
            }

            @Override
            public void onError(String error, Bundle data) {
                heard.add("error " + error);
            }

            @Override
            public WeatherCallbackFilter getFilter() {
                WeatherCallbackFilter filter = new WeatherCallbackFilter();
                filter.addType(WeatherDataServiceConstant.TYPE.REFRESH);
                return filter;
            }
        });

        retriever.refresh();
        await();
        assertEquals("response " + WeatherDataServiceConstant.TYPE.REFRESH.ordinal(), heard.get(0));
        WeatherInfo seoul = DBRetriever.getInstance(app).getCity("226081", false);
        assertEquals(12.4f, seoul.getCurrentTemp(), 0.01f);
        assertEquals(24, seoul.getHourlyInfoList().size());
        assertEquals(9.8f, DBRetriever.getInstance(app).getCity("328328", false).getCurrentTemp(), 0.01f);

        heard.clear();
        server.failWith(503);
        retriever.refresh();
        await();
        assertEquals("error 503", heard.get(0));
        server.stop();
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 800 && heard.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static WeatherInfo city(String key, String name) {
        WeatherInfo info = new WeatherInfo();
        info.setKey(key);
        info.setLocation(key);
        info.setName(name);
        info.setCurrentTemp(-40f);
        return info;
    }
}
