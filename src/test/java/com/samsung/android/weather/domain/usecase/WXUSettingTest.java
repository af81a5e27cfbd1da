package com.samsung.android.weather.domain.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.weather.app.setting.viewmodel.WXACSettingsViewModel;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: the temperature unit and the auto refresh period are written and read through the
 * settings use case, in the weather library's own settings, and the screens watching them hear
 * of it; a key the settings have no place for is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class WXUSettingTest {

    @Test
    public void temperatureUnitAndAutoRefreshAreStoredAndToldToTheirWatchers() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherContext.create(new WXInjection(app));
        List<Uri> heard = new ArrayList<>();
        app.getContentResolver().registerContentObserver(WXContentUri.getTempScaleUri(), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        heard.add(uri);
                    }
                });

        assertEquals(1, (int) WXUSetting.get().setRxValue("TEMP_SCALE", 0).blockingGet());
        assertEquals(1, WXUSetting.get().setValue("AUTO_REFRESH_TIME", 4));
        shadowOf(Looper.getMainLooper()).idle();

        WXACSettingsViewModel viewModel = new WXACSettingsViewModel(app);
        assertEquals(0, viewModel.getTempScale());
        assertEquals(4, viewModel.getAutoRefreshPeriod());
        assertEquals(0, DBRetriever.getInstance(app).getSettingInfo().getTempScale());
        assertEquals(4, DBRetriever.getInstance(app).getSettingInfo().getAutoRefreshTime());
        assertEquals(WXContentUri.getTempScaleUri(), heard.get(heard.size() - 1));

        assertEquals(0, WXUSetting.get().setValue("NO_SUCH_SETTING", 1));
        assertNull(WXUSetting.get().getValue("NO_SUCH_SETTING"));
    }
}
