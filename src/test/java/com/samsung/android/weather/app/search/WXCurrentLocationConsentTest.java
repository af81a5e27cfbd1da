package com.samsung.android.weather.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.activity.WXSearchActivity;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.domain.entity.Weather;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.weatherserver.WeatherServer;

/**
 * Consent and permissions: the current location is asked for only after the privacy agreement and
 * the location permission; a refusal of the agreement stops it and turns location services off.
 */
@RunWith(RobolectricTestRunner.class)
public class WXCurrentLocationConsentTest {

    @Test
    public void theCurrentLocationComesOnlyAfterAgreementAndPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
        WeatherContext.create(new WXInjection(app));
        // with no city saved, the search screen looks for the current location at once
        WXSearchActivity activity = Robolectric.buildActivity(WXSearchActivity.class).setup().get();
        idle();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, (int) WXUSetting.get().getValue("LOCATION_SERVICES"));
        assertNull(WXUForecast.get().getInfo("cityId:current").blockingGet());

        activity.findViewById(R.id.search_location_layout).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(27000, asked, new int[asked.length]);
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.567);
        fix.setLongitude(126.978);
        fix.setAccuracy(20f);
        fix.setTime(System.currentTimeMillis());
        // the fix is given until the location request, made on another thread, takes it
        await(() -> {
            shadowOf(lm).simulateLocation(fix);
            return activity.isFinishing();
        });
        Weather current = WXUForecast.get().getInfo("cityId:current").blockingGet();
        assertEquals("Seoul", current.getLocation().getCityName());
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
