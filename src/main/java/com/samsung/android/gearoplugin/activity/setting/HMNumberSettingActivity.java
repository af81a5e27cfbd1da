package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** Call forwarding's numbers: the phone's and the watch's, between which calls are forwarded. */
public class HMNumberSettingActivity extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        SettingDoubleTextItem phone = new SettingDoubleTextItem(getActivity(), null);
        phone.setId(R.id.number_setting_phone);
        phone.setText(R.string.number_setting_phone_number);
        phone.setSubText(CallforwardingUtil.getFormatGearPhoneNumber(getActivity(), CallforwardingUtil.getPhoneNumber(getActivity())));
        layout.addView(phone);
        SettingDoubleTextItem watch = new SettingDoubleTextItem(getActivity(), null);
        watch.setId(R.id.number_setting_watch);
        watch.setText(R.string.number_setting_watch_number);
        watch.setSubText(CallforwardingUtil.getFormatGearPhoneNumber(getActivity(), CallforwardingUtil.getWearableNumber(deviceId)));
        layout.addView(watch);
        getActivity().setTitle(R.string.number_setting_title);
        return layout;
    }
}
