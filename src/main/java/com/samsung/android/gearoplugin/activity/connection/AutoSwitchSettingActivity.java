/*
 * Shows a settings screen with one on/off auto switch and a list of devices that support it, each
 * with its connected or disconnected status. Each time the fragment starts, onStart reads the
 * saved "auto_switch" value from SettingsDBProvider, sets the switch and its On/Off label, and
 * registers listeners. It then rebuilds the device list from HostManagerUtils. When the switch
 * changes, the new value is written back to the same setting, logged for analytics, and sent to
 * HostManagerInterface with the current device id. A tap on the surrounding container flips the
 * switch, so that tap goes through the same change listener.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.GlobalConstants;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.List;

public class AutoSwitchSettingActivity extends BaseFragment {

    public static final String TAG = "AutoSwitchSettingActivity";
    /**
     * Key of the persisted setting, read in onStart and written on every toggle as the string
     * "true" or "false".
     */
    private final String MENU_TITLE_AUTO_SWITCH = "auto_switch";
    private Context mContext;
    private HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
    private SettingSingleTextWithSwitchItem mSwitchText;
    private FrameLayout mSwitchLayout;
    private CustomSwitch mMasterSwitch;
    /**
     * Refreshed in each onStart and passed to setAutoSwitchOffOn, so changes always target the
     * device that was current when the screen last started.
     */
    private String mDeviceId;

    /**
     * The context used by onStart is the one reassigned in onActivityCreated, not this early
     * value.
     */
    public AutoSwitchSettingActivity() {
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.activity_auto_switch_setting, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mSwitchText = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.master_switch_id);
        mSwitchLayout = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);

        // Defaults to "false" when nothing is stored. Boolean.valueOf yields true only for "true"
        // (ignoring case), so any other stored text shows the switch off.
        String switchMode = SettingsDBProvider.Helper.getString(mContext.getContentResolver(), MENU_TITLE_AUTO_SWITCH, "false");
        // On the first start no change listener is attached yet, so loading the stored value does
        // not write it back, log it or notify the host manager.
        mMasterSwitch.setChecked(Boolean.valueOf(switchMode));
        if (mMasterSwitch.isChecked()) {
            mSwitchText.setText(R.string.on_text);
        } else {
            mSwitchText.setText(R.string.off_text);
        }
        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int status_val;
                Log.d(TAG, "AutoSwitch::onCheckedChanged = " + isChecked);
                if (isChecked) {
                    mSwitchText.setText(R.string.on_text);
                    // Numeric form of the new state (1 on, 0 off) for the preference analytics
                    // call below.
                    status_val = 1;
                    SALogUtil.insertSALog("201", 1078L, "AutoSwitch_Detail", "Off->On");
                } else {
                    mSwitchText.setText(R.string.off_text);
                    status_val = 0;
                    SALogUtil.insertSALog("201", 1078L, "AutoSwitch_Detail", "On->Off");
                }
                // Stored as "true"/"false" so the string matches what onStart parses with
                // Boolean.valueOf.
                SettingsDBProvider.Helper.putString(mContext.getContentResolver(), MENU_TITLE_AUTO_SWITCH, String.valueOf(isChecked));
                SALogUtil.registerPrefDetailSALog(mContext, "1079", status_val);
                // Pushes the new state to the current device after the local setting is saved.
                mHostManagerInterface.setAutoSwitchOffOn(mDeviceId, isChecked);
            }

        });

        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked with the flipped value fires onCheckedChanged, so a container tap is
                // saved, logged and sent exactly like a direct switch toggle.
                boolean isChecked = !mMasterSwitch.isChecked();
                mMasterSwitch.setChecked(isChecked);
            }
        });

        // A new adapter is built on every start, so the list reflects connection states at that
        // moment.
        AutoSwitchListViewAdapter mAdapter = new AutoSwitchListViewAdapter();
        ListView listView1 = (ListView) getActivity().findViewById(R.id.listview1);
        List<DeviceRegistryData> deviceList = HostManagerUtils.getSupportAutoSwitchDevice(getActivity());

        if (deviceList != null) {
            for (DeviceRegistryData item : deviceList) {
                if (item == null) {
                    continue;
                }
                // isConnected value 2 means the device is connected
                if (item.isConnected == 2) {
                    mAdapter.addItem(getIcon(item), item.deviceName, getString(R.string.main_connected));
                } else {
                    mAdapter.addItem(getIcon(item), item.deviceName, getString(R.string.main_disconnected));
                }
            }
        }
        listView1.setAdapter(mAdapter);
        initActionBar(getActivity().getString(R.string.auto_switch_title));
    }

    /**
     * Starts with the band icon and switches to the watch icon if the device's fixed name contains
     * any entry of SUPPORT_DEVICE_LIST. The loop does not stop early, but once the watch icon is
     * chosen it is never reset. A null item or fixed name keeps the band icon.
     */
    private int getIcon(DeviceRegistryData deviceItem) {
        String[] deviceList = GlobalConstants.SUPPORT_DEVICE_LIST;
        int iconId = R.drawable.oobe_drawer_ic_band;

        for (String deviceName : deviceList) {
            if (deviceItem != null && deviceItem.deviceFixedName != null
                    && deviceItem.deviceFixedName.contains(deviceName))
                iconId = R.drawable.oobe_list_device_watch;
        }
        return iconId;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    /**
     * Only logs and hands off to the base class.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() : release the listeners");
        super.onDestroy();
    }

}
