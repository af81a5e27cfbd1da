package com.samsung.android.weather.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.weatherdb.WeatherDBUriInfo;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: a changed setting row is broadcast under its change URI, WeatherContentObserver hands
 * the new settings on to the listeners as SETTING; an unchanged value sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {
    @Test
    public void aChangedSettingReachesTheListenersWithItsUri() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setServicePackage(app.getPackageName()));
        WeatherSDKService.INITIALIZE(app, new WeatherSDKService.Config()
                .setSettingObserverBroadcastType(WeatherSDKService.BROADCAST_TYPE_INTERNAL));
        List<SettingInfo> heard = new ArrayList<>();
        InternalNetworkRetriever.getInstance(app).registerCallback(new IWeatherCallback.Stub() {
            @Override
            public void onResponse(Bundle data) {
                heard.add(new RetrieverData(data).unpackData(SettingInfo.class));
            }

            @Override
            public void onError(String error, Bundle data) {
            }

            @Override
            public WeatherCallbackFilter getFilter() {
                WeatherCallbackFilter filter = new WeatherCallbackFilter();
                filter.addType(WeatherDataServiceConstant.TYPE.SETTING);
                return filter;
            }
        });

        DBRetriever db = DBRetriever.getInstance(app);
        SettingInfo setting = db.getSettingInfo();
        setting.setTempScale(setting.getTempScale() == 1 ? 0 : 1);
        db.setSettingInfo(setting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(WeatherDBUriInfo.WEATHER_TEMP_SCALE_SETTING_URI, heard.get(0).getChangedUri());
        assertEquals(setting.getTempScale(), heard.get(0).getTempScale());

        SettingInfo same = db.getSettingInfo();
        same.setTempScale(same.getTempScale());
        db.setSettingInfo(same);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }
}
