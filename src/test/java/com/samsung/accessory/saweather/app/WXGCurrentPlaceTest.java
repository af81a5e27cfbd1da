package com.samsung.accessory.saweather.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.app.setting.activity.WXGEulaActivity;
import com.samsung.accessory.saweather.service.WeatherSyncTest;
import com.samsung.android.weather.domain.usecase.WXUForecast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import standin.weatherserver.WeatherServer;

/**
 * With the weather widget app on the watch (gear mode 1) and this phone's provider (TWC), switching
 * on "use current location" (WXGEulaActivity, WXCLDirectClient) finds the place at TWC by position.
 */
@RunWith(RobolectricTestRunner.class)
public class WXGCurrentPlaceTest {

    @Test
    public void theEulaSwitchSavesTheCurrentPlaceFoundAtTwc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WeatherSyncTest.watchWithWeatherWidgetApp(app);

        WXGEulaActivity screen = Robolectric.buildActivity(WXGEulaActivity.class).setup().get();
        screen.findViewById(R.id.eula_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.56712);
        fix.setLongitude(126.97849);
        fix.setAccuracy(20f);
        fix.setTime(System.currentTimeMillis());

        // the fix (given until the location request, made on another thread, takes it) goes to TWC
        // rounded to three decimals; the nearest place is saved as the current city
        WXGLinksTest.await(() -> {
            shadowOf(lm).simulateLocation(fix);
            return WXUForecast.get().getInfo("cityId:current").blockingGet() != null;
        });
        assertEquals("Seoul", WXUForecast.get().getInfo("cityId:current").blockingGet().getLocation().getCityName());
        assertTrue(server.log().toString(), server.log().toString().contains("geocode=37.567%2C126.978"));
        server.stop();
    }
}
