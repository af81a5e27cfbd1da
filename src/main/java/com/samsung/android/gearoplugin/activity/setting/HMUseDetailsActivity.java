package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The battery use of one of the watch's own apps (notifications, watch faces), opened from the
 * battery usage list with the app's name and share ("app_name", "battery_ratio").
 */
public class HMUseDetailsActivity extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String appName = getActivity().getIntent().getStringExtra("app_name");
        TextView view = new TextView(getActivity());
        view.setText(appName + "  " + getActivity().getIntent().getStringExtra("battery_ratio") + "%");
        initActionBar(appName);
        setUpButtonListener();
        return view;
    }
}
