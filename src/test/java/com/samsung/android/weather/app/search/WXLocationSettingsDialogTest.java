package com.samsung.android.weather.app.search;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.activity.WXSearchActivity;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.network.WeatherSDKNetwork;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import standin.weatherserver.WeatherServer;

/**
 * Consent and permissions, when the location permission was asked for before: the dialog that
 * leads to the app's settings stands in for the system request, and closing it with the back key
 * ends the permission step, so the next tap asks again. (Apart from WXCurrentLocationConsentTest:
 * the agreement and the stand-in server's certificate outlive a test in static state.)
 */
@RunWith(RobolectricTestRunner.class)
public class WXLocationSettingsDialogTest {

    @Test
    public void closingTheSettingsDialogWithBackEndsThePermissionStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
        server.useAsProxy();
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
        WeatherContext.create(new WXInjection(app));
        app.getSharedPreferences("permission_config", 0).edit().putStringSet("requested_permission_list",
                new HashSet<>(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION))).commit();
        // with no city saved, the search screen looks for the current location at once
        WXSearchActivity activity = Robolectric.buildActivity(WXSearchActivity.class).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog settingsDialog = ShadowDialog.getLatestDialog();
        assertTrue(settingsDialog.isShowing());

        settingsDialog.onBackPressed();
        idle();
        activity.findViewById(R.id.search_location_layout).performClick();
        idle();
        assertNotSame(settingsDialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
