/*
 * Shows the "show only while wearing" setting as a switch, with an entry below it that opens the
 * description screen for muting the connected phone. onCreateView reads the "type" extra and sets
 * the title, onStart binds the views, and onResume loads the stored value through NSHostManager.
 * Switch changes are saved in DataRepository, and the entry is enabled only while the switch is
 * on. Any other type gets no title, no stored value and no entry text.
 */
package com.samsung.android.gearoplugin.activity.notification.advanced;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Optional;

public class NotificationItemDetailListFragment extends BaseFragment {

    private static final String TAG = NotificationItemDetailListFragment.class.getSimpleName();

    /**
     * Obtained in the constructor; getNotificationSettings uses default settings when it is null.
     */
    private NSHostManager mNSHostManagerInterface = null;

    /**
     * Entry leading to the mute connected phone screen; setSwitchStatus enables it only while the
     * switch is on.
     */
    private SettingDoubleTextItem item;

    private CustomSwitch mSwitch;
    private SettingSingleTextWithSwitchItem mSwitchItem;
    private FrameLayout mSwitchContainer;
    /**
     * Screen kind read from the intent's "type" extra; only "show_only_while_wearing" is handled.
     */
    private String type = null;
    private Activity mActivity;
    private String mDeviceId;

    public NotificationItemDetailListFragment() {
        mNSHostManagerInterface = NSHostManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() == null) {
            return null;
        }

        NSLog.i(TAG, "onCreateView", ">>> Enter <<<");

        mActivity = getActivity();
        Intent intent = mActivity.getIntent();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mActivity);

        if (intent != null) {
            type = intent.getStringExtra("type");
            if (type.equals("show_only_while_wearing")) {
                initActionBar(getString(R.string.show_while_wearing_title));
            }
        }

        return inflater.inflate(R.layout.notification_item_detail_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        initializeView();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean settingValue = false;

        // For any other type the switch is shown as off.
        if (type.equals("show_only_while_wearing")) {
            settingValue = getNotificationSettings().getShowOnlyWhileWearing();
        }
        NSLog.i(TAG, "onDestroyView", "type:" + type + ", settingValue: " + settingValue);
        setSwitchStatus(settingValue);
    }

    private void initializeView() {
        mSwitchItem = mActivity.findViewById(R.id.notification_detail_list_switch_item);
        mSwitchContainer = mActivity.findViewById(R.id.switch_container);
        // A tap on the container passes the inverse of the current state to manageSwitchClick;
        // mSwitch is assigned on the next line, before any click can run.
        mSwitchContainer.setOnClickListener(view -> manageSwitchClick(!mSwitch.isChecked()));
        mSwitch = mActivity.findViewById(R.id.switch_btn);
        mSwitch.setClickable(true);
        // This listener runs on any state change, pressed or not, so a setChecked call in onResume
        // that changes the state also reaches manageSwitchClick and saves the loaded value. The
        // setChecked in manageSwitchClick repeats the same state and so does not trigger the
        // listener again.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                mSwitchItem.setText(R.string.off_text);
            } else {
                mSwitchItem.setText(R.string.on_text);
            }
            manageSwitchClick(isChecked);
        });
        // Assigned before onResume runs, because setSwitchStatus enables or disables it.
        item = mActivity.findViewById(R.id.notification_detail_item);

        if (type.equals("show_only_while_wearing")) {
            loadMuteConnectedPhone();
        }
    }

    /**
     * Fills the entry's title and subtext; a click logs the event and opens the description screen
     * with type "mute_connected_phone".
     */
    private void loadMuteConnectedPhone() {
        item.setText(R.string.setting_mute_connected_phone);
        item.setSubText(R.string.setting_mute_connected_phone_subtext);

        item.setOnClickListener(view -> {
            NotificationLoggingUtils.sendSALogForMuteConnectedPhone();
            NotificationUtil.launchDetailDescriptionFragment(getContext(), "mute_connected_phone");
        });
    }

    /**
     * Refreshes the UI before saving; only the known type is written to DataRepository.
     */
    private void manageSwitchClick(boolean isChecked) {
        setSwitchStatus(isChecked);
        if (type.equals("show_only_while_wearing")) {
            // Show Phone Notification While Wearing
            DataRepository.getInstance().setShowOnlyWhileWearing(isChecked);
        }
    }

    /**
     * Returns the device's settings, or a new default NotificationSettings when the manager or its
     * result is null.
     */
    private NotificationSettings getNotificationSettings() {
        return mNSHostManagerInterface != null ? Optional.ofNullable(mNSHostManagerInterface.getNotificationSettings(mDeviceId)).orElseGet(NotificationSettings::new) : new NotificationSettings();
    }

    /**
     * Keeps the switch, the container background, the On/Off label and the entry in step; for
     * example, false unchecks the switch, shows Off and disables the entry.
     */
    private void setSwitchStatus(boolean b) {
        mSwitch.setChecked(b);
        setSwitchStyle(b);
        mSwitchItem.setText(b ? R.string.on_text : R.string.off_text);
        item.setEnabled(b);
    }

    /**
     * Does nothing until initializeView has found the container.
     */
    private void setSwitchStyle(boolean isEnabled) {
        if (mSwitchContainer != null) {
            mSwitchContainer.setBackground(isEnabled ?
                    getResources().getDrawable(R.drawable.rounded_corner_ripple_effect_enabled) : getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
        }
    }

    /**
     * Back navigation opens the main notification screen when the activity was opened from the
     * info tab, and finishes the activity in either case.
     */
    @Override
    public void setUpButtonListener(String screenId) {
        NSLog.d(TAG, "setUpButtonListener", "screenId: " + screenId);
        setNavigationListener(v -> {
            if(HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
                Navigator.startSecondLvlFragment(getActivity(), NotificationMainFragment.class);
            }
            mActivity.finish();
        });
    }

}
