package com.samsung.accessory.saweather.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.app.setting.activity.WXGEulaActivity;
import com.samsung.accessory.saweather.service.WeatherSyncTest;
import com.samsung.android.weather.domain.usecase.WXUSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The watch settings' "use current location" action opens the terms screen; its switch asks for
 * the privacy agreement (refused: kept off, location services off; accepted: kept in the weather
 * settings, then the location permission is asked) and withdraws it.
 */
@RunWith(RobolectricTestRunner.class)
public class WXGEulaScreenTest {

    @Test
    public void theSwitchAsksForTheAgreementAndKeepsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherSyncTest.watchWithWeatherWidgetApp(app);
        Intent open = new Intent("com.samsung.android.weather.gear.intent.action.internal.USE_CURRENT_LOCATION");
        assertEquals(WXGEulaActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        WXGEulaActivity screen = Robolectric.buildActivity(WXGEulaActivity.class, open).setup().get();
        CompoundButton agreement = screen.findViewById(R.id.eula_switch);
        assertFalse(agreement.isChecked());

        agreement.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, setting("PRIVACY_POLICY_AGREEMENT"));
        assertEquals(0, setting("LOCATION_SERVICES"));
        assertFalse(agreement.isChecked());

        agreement.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, setting("PRIVACY_POLICY_AGREEMENT"));
        assertTrue(agreement.isChecked());
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        agreement.performClick();
        idle();
        assertEquals(0, setting("PRIVACY_POLICY_AGREEMENT"));
        assertFalse(agreement.isChecked());
    }

    private static void answer(int button) {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static int setting(String key) {
        return (int) WXUSetting.get().getRxValue(key).blockingGet();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
