package com.samsung.android.weather.service.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.WeatherInfo;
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
 * Current location: the platform's fix (Robolectric's LocationManager) goes as lat/lon to the
 * local-weather request, and the listeners get the weather there; with location off they get its state.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTest {
    private final List<Object> heard = new ArrayList<>();

    @Test
    public void theFixGivesTheWeatherOfThePlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
        InternalNetworkRetriever retriever = InternalNetworkRetriever.getInstance(app);
        retriever.registerCallback(new IWeatherCallback.Stub() {
            @Override
            public void onResponse(Bundle data) {
                heard.add(new RetrieverData(data).unpackData(WeatherInfo.class));
            }

            @Override
            public void onError(String error, Bundle data) {
                heard.add(error);
            }

            @Override
            public WeatherCallbackFilter getFilter() {
                WeatherCallbackFilter filter = new WeatherCallbackFilter();
                filter.addType(WeatherDataServiceConstant.TYPE.CURRENTLOC);
                return filter;
            }
        });

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        retriever.getCurrentLocation(true);
        await();
        assertEquals("3003", heard.get(0));

        heard.clear();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        retriever.getCurrentLocation(true);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6895);
        fix.setLongitude(139.6917);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        await();
        assertEquals("Tokyo", ((WeatherInfo) heard.get(0)).getName());
        server.stop();
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 800 && heard.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
