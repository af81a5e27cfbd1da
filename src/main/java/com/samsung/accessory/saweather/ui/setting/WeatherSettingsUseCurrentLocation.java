package com.samsung.accessory.saweather.ui.setting;

import android.os.Bundle;
import android.os.RemoteException;
import android.widget.CompoundButton;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.resource.activity.WeatherAppCompatActivity;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

/**
 * The "use current location" setting: on, the current location's weather is fetched and saved as
 * the city "cityId:current"; off, that city is removed. The watch gets the changed list.
 */
public class WeatherSettingsUseCurrentLocation extends WeatherAppCompatActivity {
    private static final String LOG_TAG = "SETTING";
    private static final String CURRENT_CITY = "cityId:current";

    private CompoundButton mSwitch;

    private final IWeatherCallback.Stub mCallback = new IWeatherCallback.Stub() {
        @Override
        public void onResponse(final Bundle data) throws RemoteException {
            final WeatherInfo info = new RetrieverData(data).unpackData(WeatherInfo.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveCurrentLocation(info);
                }
            });
        }

        @Override
        public void onError(String error, Bundle data) throws RemoteException {
            SLog.d(LOG_TAG, "current location error " + error);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwitch.setChecked(false);
                }
            });
        }

        @Override
        public WeatherCallbackFilter getFilter() throws RemoteException {
            WeatherCallbackFilter filter = new WeatherCallbackFilter();
            filter.addType(WeatherDataServiceConstant.TYPE.CURRENTLOC);
            return filter;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SAWeatherApp.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_use_current_location);
        mSwitch = findViewById(R.id.use_current_location_switch);
        mSwitch.setChecked(mCP.getSettingInfo().getCheckCurrentCityLocation() == 1);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                SettingInfo settingInfo = mCP.getSettingInfo();
                if (isChecked == (settingInfo.getCheckCurrentCityLocation() == 1)) {
                    return;
                }
                if (isChecked) {
                    settingInfo.setShowUseLocationPopup(1);
                    mCP.setSettingInfo(settingInfo);
                    mFP.getCurrentLocation(true);
                } else {
                    mCP.removeCity(CURRENT_CITY);
                    settingInfo.setCheckCurrentCityLocation(0);
                    mCP.setSettingInfo(settingInfo);
                    BroadcastIntentUtil.sendBroadCastToProvider(getApplicationContext(), LOG_TAG);
                }
            }
        });
        mFP.registerCallback(mCallback);
    }

    private void saveCurrentLocation(WeatherInfo info) {
        if (info == null || isFinishing()) {
            return;
        }
        info.setKey(CURRENT_CITY);
        if (Utils.insertInfo(this, mCP, info) == 1) {
            SettingInfo settingInfo = mCP.getSettingInfo();
            settingInfo.setCheckCurrentCityLocation(1);
            mCP.setSettingInfo(settingInfo);
            BroadcastIntentUtil.sendBroadCastToProvider(getApplicationContext(), LOG_TAG);
        }
    }

    @Override
    protected void onDestroy() {
        mFP.unregisterCallback(mCallback);
        super.onDestroy();
    }
}
