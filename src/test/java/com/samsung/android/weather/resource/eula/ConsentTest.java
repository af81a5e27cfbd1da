package com.samsung.android.weather.resource.eula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.resource.activity.PermissionActivity;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.service.provider.util.RetrieverUtil;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Consent: the agreement to use the location is kept; the location permission is asked through
 * PermissionActivity, a refusal ends the consent and is kept, so the next ask shows the settings
 * guide instead of the system request.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Test
    public void agreementIsKeptAndARefusedPermissionIsNotAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        int[] refusedAt = {-1};
        new EULAManager(screen, EULAManager.EULA_TYPE_NONE, InternalNetworkRetriever.getInstance(app))
                .getUserAgreement(screen, new EULAManager.EULAListener() {
                    public void onUserAgrrement() {
                    }

                    public void onUserRefusal(int state) {
                        refusedAt[0] = state;
                    }

                    public Activity getUIContext() {
                        return screen;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RetrieverUtil.isAgreeUseLocation(app));

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), app.getPackageManager().resolveActivity(ask, 0).activityInfo.name);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        permission.onRequestPermissionsResult(27000, asked, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EULAManager.EULA_STATE_PERMISSION, refusedAt[0]);
        assertTrue(permission.isFinishing());

        PermissionActivity again = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellingTheSettingsGuideReportsTheRefusedPermission() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherCommonPreferences.setPermissionRequested(app, Manifest.permission.READ_PHONE_STATE);
        List<Integer> heard = new ArrayList<>();
        InternalNetworkRetriever.getInstance(app).registerCallback(new IWeatherCallback.Stub() {
            public void onResponse(Bundle data) {
                heard.add(new RetrieverData(data).getDataInt("permission", 1));
            }

            public void onError(String error, Bundle data) {
            }

            public WeatherCallbackFilter getFilter() {
                WeatherCallbackFilter filter = new WeatherCallbackFilter();
                filter.addType(WeatherDataServiceConstant.TYPE.PERMISSION);
                return filter;
            }
        });

        Intent ask = new Intent(app, PermissionActivity.class)
                .putExtra("permission", new String[] {Manifest.permission.READ_PHONE_STATE});
        Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(0, (int) heard.get(0));
    }
}
