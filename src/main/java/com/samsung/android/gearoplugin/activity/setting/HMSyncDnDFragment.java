package com.samsung.android.gearoplugin.activity.setting;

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
 * Sync Do not disturb: whether the phone's and the watch's do-not-disturb follow each other
 * (the watch's "sync_do_not_disturb_value", on when unset). Opened from the DND screen's link and
 * the host's notice (ACTION_LAUNCH_SYNC_DND).
 */
public class HMSyncDnDFragment extends BaseFragment {
    private static final String TAG = HMSyncDnDFragment.class.getSimpleName();
    private static final String KEY = "sync_do_not_disturb_value";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        SettingDoubleTextWithSwitchItem item = new SettingDoubleTextWithSwitchItem(getActivity(), null);
        item.setId(R.id.sync_do_not_disturb_switch);
        item.setText(R.string.sync_do_not_disturb_title);
        item.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(deviceId, KEY, true));
        item.setOnClickListener(v -> item.toggle());
        item.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "sync do not disturb : " + isChecked);
            HostManagerInterface.getInstance().updatePreference(deviceId, KEY, String.valueOf(isChecked));
        });
        getActivity().setTitle(R.string.sync_do_not_disturb_title);
        return item;
    }
}
