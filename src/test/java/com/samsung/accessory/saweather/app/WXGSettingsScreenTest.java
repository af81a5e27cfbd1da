package com.samsung.accessory.saweather.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.app.setting.activity.WXGSettingsActivity;
import com.samsung.accessory.saweather.app.setting.fragment.WXGSettingsFragment;
import com.samsung.accessory.saweather.service.WeatherSyncTest;
import com.samsung.accessory.saweather.ui.setting.WeatherSettingsActivity;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A watch with the weather widget app (gear mode 1) gets the weather module's settings screen in
 * place of the module's own; without the phone's weather app it holds the unit and the auto
 * refresh itself (stand alone), which are kept in the weather settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WXGSettingsScreenTest {

    @Test
    public void gearModeOnePicksTheWeatherModuleSettingsWhichChangeUnitAndAutoRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherSyncTest.watchWithWeatherWidgetApp(app);

        Activity own = Robolectric.buildActivity(WeatherSettingsActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WXGSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(own.isFinishing());

        WXGSettingsActivity screen = Robolectric.buildActivity(WXGSettingsActivity.class, next).setup().get();
        WXGSettingsFragment settings = (WXGSettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        Preference unit = settings.findPreference(WXGSettingsFragment.PreferenceKey.GEAR_UNIT);
        assertTrue(unit.isVisible());
        assertFalse(settings.findPreference(WXGSettingsFragment.PreferenceKey.GEAR_GO_TO_SETTINS).isVisible());

        unit.callChangeListener("1");
        settings.findPreference(WXGSettingsFragment.PreferenceKey.GEAR_AUTO_REFRESH).callChangeListener("4");
        for (int i = 0; i < 1000 && (DBRetriever.getInstance(app).getSettingInfo().getTempScale() != 0
                || DBRetriever.getInstance(app).getSettingInfo().getAutoRefreshTime() != 4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, DBRetriever.getInstance(app).getSettingInfo().getTempScale());
        assertEquals(4, DBRetriever.getInstance(app).getSettingInfo().getAutoRefreshTime());
    }
}
