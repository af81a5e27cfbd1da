package com.samsung.android.gearoplugin.activity.setting.sos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Send SOS messages: whether pressing the watch's key sends SOS messages to the emergency
 * contacts. The phone keeps the state (SOSUtil) and the watch is told to sync it, as the SOS
 * screen does.
 */
public class HMSettingSendHelpMessage extends BaseFragment {
    private static final String TAG = HMSettingSendHelpMessage.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SettingDoubleTextWithSwitchItem item = new SettingDoubleTextWithSwitchItem(getActivity(), null);
        item.setId(R.id.send_sos_messages_switch);
        item.setText(R.string.send_sos_messages);
        item.setChecked(SOSUtil.isSOSTurnOn(getActivity()));
        item.setOnClickListener(v -> item.toggle());
        item.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "send SOS messages : " + isChecked);
            SOSUtil.setSendHelpOnOff(getActivity(), isChecked);
            SOSUtil.setSOSOnOff(getActivity(), isChecked);
            HMSettingSendSosMessage.synchronizedSafetyRequest(getActivity(), HostManagerInterface.getInstance(), 0, false, false);
        });
        getActivity().setTitle(R.string.send_sos_messages);
        return item;
    }
}
