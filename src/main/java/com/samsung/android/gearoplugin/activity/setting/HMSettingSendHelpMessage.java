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
 * Send SOS messages: whether pressing the watch's key sends SOS messages. The state is the
 * watch's "safety" setting, kept in its preferences and sent to it as a settings setup.
 */
public class HMSettingSendHelpMessage extends BaseFragment {
    private static final String TAG = HMSettingSendHelpMessage.class.getSimpleName();
    private static final String KEY_SAFETY = "safety";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        final SettingDoubleTextWithSwitchItem item = new SettingDoubleTextWithSwitchItem(getActivity(), null);
        item.setId(R.id.send_sos_messages_switch);
        item.setText(R.string.send_sos_messages);
        item.setChecked(Boolean.parseBoolean(HostManagerInterface.getInstance().getPreference(deviceId, KEY_SAFETY)));
        item.setOnClickListener(v -> item.toggle());
        item.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "send SOS messages : " + isChecked);
            HostManagerInterface.getInstance().updatePreference(deviceId, KEY_SAFETY, String.valueOf(isChecked));
            HostManagerInterface.getInstance().setSettingsSetup(deviceId, KEY_SAFETY, String.valueOf(isChecked));
        });
        getActivity().setTitle(R.string.send_sos_messages);
        return item;
    }
}
