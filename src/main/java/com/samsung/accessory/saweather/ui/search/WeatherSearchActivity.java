package com.samsung.accessory.saweather.ui.search;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.resource.activity.WeatherFragmentActivity;

/**
 * City search screen: hosts WeatherSearchFragment with its search field; the chosen city is saved
 * in the weather DB and the new city list goes to the watch. Extra "flags" tells where it was
 * opened from (2999: the watch, 12000: the city list).
 */
public class WeatherSearchActivity extends WeatherFragmentActivity implements WeatherSearchBaseFragment.ListenerToActivity {
    private static final String LOG_TAG = "SEARCH";

    private WeatherSearchFragment mFragment;
    private boolean mIsVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SAWeatherApp.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_search_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_container, WeatherSearchFragment.newInstance()).commitNow();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof WeatherSearchFragment) {
            mFragment = (WeatherSearchFragment) fragment;
            // A fragment restored before the views exist asks for the options itself (initView).
            if (findViewById(R.id.search_text) != null) {
                setOptions();
            }
        }
    }

    @Override
    public void saveSearchInfo(WeatherInfo info) {
        int result = Utils.insertInfo(this, mCP, info);
        SLog.d(LOG_TAG, "saveSearchInfo] " + info.getKey() + " : " + result);
        if (result == 1) {
            BroadcastIntentUtil.sendBroadCastToProvider(getApplicationContext(), "SEARCH_ADD");
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void setOptions() {
        mFragment.setSearchController(new WeatherSearchDataController(mFP, mCP));
        mFragment.setFlags(getIntent().getIntExtra("flags", 0));
        mFragment.setCpType(DeviceUtil.getCPType());
        mFragment.setIsSamsungDevice(DeviceUtil.isSamsungDevice(this));
        mFragment.setSearchView((AutoCompleteTextView) findViewById(R.id.search_text));
        mFragment.setSearchView((ImageView) findViewById(R.id.search_close_button));
        mFragment.setCurrentLocationGetter(DeviceUtil.isTablet());
    }

    @Override
    public void onActionBarUpdate(int from) {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean getActivityVisibleStatus() {
        return mIsVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsVisible = true;
    }

    @Override
    protected void onPause() {
        mIsVisible = false;
        super.onPause();
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }
}
