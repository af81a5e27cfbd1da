package com.samsung.android.gearoplugin.activity.findwearable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Security of Find My Watch: reactivation lock, which keeps a lost watch from being reset and
 * used without the owner's account. The host is asked to turn it on or off (mode 1 on, 0 off) and
 * keeps its state as the watch's "reactivation_lock" preference.
 */
public class HMSecurityActivity extends BaseFragment {
    private static final String TAG = HMSecurityActivity.class.getSimpleName();
    private static final String KEY = "reactivation_lock";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        final SettingDoubleTextWithSwitchItem item = new SettingDoubleTextWithSwitchItem(getActivity(), null);
        item.setId(R.id.reactivation_lock_switch);
        item.setText(R.string.reactivation_lock);
        item.setChecked(Boolean.parseBoolean(HostManagerInterface.getInstance().getPreference(deviceId, KEY)));
        item.setOnClickListener(v -> item.toggle());
        item.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "reactivation lock : " + isChecked);
            HostManagerInterface.getInstance().updatePreference(deviceId, KEY, String.valueOf(isChecked));
            HostManagerInterface.getInstance().procHandleReactivationLock(isChecked ? 1 : 0, deviceId);
        });
        getActivity().setTitle(R.string.reactivation_lock);
        return item;
    }
}
