package com.samsung.android.gearoplugin.activity.runestone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customization service (runestone): whether the watch learns the user's usage patterns to
 * customize itself. Opened from Accounts and backup when the watch supports it; the state is the
 * watch's "Log_on_off" in its runestone preferences (off when unset). A change is stored, sent to
 * the watch (5063) and announced (ACTION_RUNESTONE_VALUE_CHANGED) to the screens that show it.
 */
public class HMCustomizationServiceFragment extends BaseFragment {
    private static final String TAG = HMCustomizationServiceFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        final HostManagerInterface hmi = HostManagerInterface.getInstance();
        SettingDoubleTextWithSwitchItem item = new SettingDoubleTextWithSwitchItem(getActivity(), null);
        item.setId(R.id.customization_service_switch);
        item.setText(R.string.customization_service);
        item.setChecked(hmi.getPreBooleanWithFilename(deviceId, GlobalConst.RUNESTONE_PREF, GlobalConst.RUNESTONE_STATUS));
        item.setOnClickListener(v -> item.toggle());
        item.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "customization service : " + isChecked);
            hmi.setPreferenceWithFilename(deviceId, GlobalConst.RUNESTONE_PREF, GlobalConst.RUNESTONE_STATUS,
                    String.valueOf(isChecked));
            JSONObject data = new JSONObject();
            try {
                data.put(GlobalConst.RUNESTONE_STATUS, String.valueOf(isChecked));
            } catch (JSONException e) {
                Log.e(TAG, "onCheckedChanged() " + e);
            }
            hmi.sendJSONDataFromApp(deviceId, GlobalConst.JSON_MESSAGE_SET_RUNESTONE_SETTING_FROM_APPSIDE, data.toString());
            BroadcastHelper.sendBroadcast(getActivity(), new Intent(GlobalConst.ACTION_RUNESTONE_VALUE_CHANGED),
                    GlobalConst.ACCESS_UNIFIED_HOST_MANAGER_PERM);
        });
        initActionBar(getString(R.string.customization_service));
        return item;
    }
}
