package com.samsung.accessory.saweather.ui.setting;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.weather.common.base.utils.SLog;

/**
 * The settings of gear mode 1 and up, where the weather screens of the weather app module (WXG)
 * hold them: it opens the WXG settings screen with the extras it was given, in place of this one.
 */
public class WeatherSimpleSettingsFragment extends Fragment {
    private static final String WXG_SETTINGS = "com.samsung.accessory.saweather.app.setting.activity.WXGSettingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getActivity().getIntent()).setClassName(getActivity(), WXG_SETTINGS);
        SLog.d("SETTING", "onCreate] open " + WXG_SETTINGS);
        startActivity(intent);
        getActivity().finish();
    }
}
