package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendSosMessage;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Detect falls: whether the watch sends SOS messages when it detects a hard fall. The phone keeps
 * the state (SOSUtil) and the watch is told to sync it, as the SOS screen does.
 */
public class HMSettingFallDetectionFragment extends BaseFragment {
    private static final String TAG = HMSettingFallDetectionFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SettingDoubleTextWithSwitchItem item = new SettingDoubleTextWithSwitchItem(getActivity(), null);
        item.setId(R.id.fall_detection_switch);
        item.setText(R.string.detect_falls);
        item.setChecked(SOSUtil.isFallDetectTurnOn(getActivity()));
        item.setOnClickListener(v -> item.toggle());
        item.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "detect falls : " + isChecked);
            SOSUtil.setFallDetectOnOff(getActivity(), isChecked);
            HMSettingSendSosMessage.synchronizedSafetyRequest(getActivity(), HostManagerInterface.getInstance(), 1, false, false);
        });
        getActivity().setTitle(R.string.detect_falls);
        return item;
    }
}
