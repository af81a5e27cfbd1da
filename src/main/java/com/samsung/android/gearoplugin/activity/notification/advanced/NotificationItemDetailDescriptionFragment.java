/*
 * Shows one of three notification toggles (notification indicator, muting the connected phone, or
 * smart relay) with a description text, an illustration and an on/off switch. The toggle is chosen
 * by the "type" extra of the host activity's intent. onCreateView reads that type and sets the
 * title, onStart binds the views, and onResume registers a main-thread handler with
 * HostManagerInterface and loads the stored value from NotificationSettings. A switch change goes
 * through manageSwitchClick, which updates the UI and writes the value to the store for that type,
 * while the handler applies smart relay and indicator values sent back to it. Presses on the
 * switch are collected in a LoggingInfo and reported when the view is destroyed.
 */
package com.samsung.android.gearoplugin.activity.notification.advanced;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.LoggingInfo;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Optional;

public class NotificationItemDetailDescriptionFragment extends BaseFragment {
    private static final String TAG = NotificationItemDetailDescriptionFragment.class.getSimpleName();

    /**
     * Obtained in the constructor; callers below check it for null, and getNotificationSettings
     * falls back to default settings when it is null.
     */
    private NSHostManager mNSHostManagerInterface = null;
    /**
     * Assigned only in onResume, so it is null before the first resume; manageSwitchClick checks
     * it before touching the smart relay setup.
     */
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId;
    private SettingSingleTextWithSwitchItem mSwitchItem;
    private CustomSwitch mSwitch;
    private FrameLayout mSwitchContainer;
    private Activity mActivity;
    /**
     * Screen kind read from the intent; every switch statement in this class branches on it, and
     * any value outside the three known ones takes the default branch and does nothing.
     */
    private String type = null;
    /**
     * Holds the on and off switch presses made by the user, reported for the current type in
     * onDestroyView.
     */
    private LoggingInfo switchLoggingInfo;
    /**
     * Set back to true in each onCreateView, so the first onResume after a view is created starts
     * a fresh counter, while later resumes of the same view keep adding to it.
     */
    private boolean firstLoad = true;

    public NotificationItemDetailDescriptionFragment() {
        mNSHostManagerInterface = NSHostManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a host activity there is no intent or device id to read, so no view is created.
        if (getActivity() == null) {
            return null;
        }
        NSLog.i(TAG, "onCreateView", ">>> Enter <<<");
        mActivity = getActivity();
        Intent intent = mActivity.getIntent();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mActivity);
        switchLoggingInfo = new LoggingInfo();
        firstLoad = true;

        // Each known type logs its screen event and sets the action bar title; for smart relay the
        // title depends on NotificationUtil.isSmartTossNeeded().
        if (intent != null) {
            type = intent.getStringExtra("type");
            switch (type) {
                case "notification_indicator":
                    SALogUtil.insertSALog("662");
                    initActionBar(getString(R.string.setting_notification_indicator));
                    break;
                case "mute_connected_phone":
                    SALogUtil.insertSALog("663");
                    initActionBar(getString(R.string.setting_mute_connected_phone));
                    break;
                case "smart_relay":
                    SALogUtil.insertSALog("664");
                    if(NotificationUtil.isSmartTossNeeded()) {
                        initActionBar(getString(R.string.setting_smart_toss));
                    } else {
                        initActionBar(getString(R.string.setting_smart_relay));
                    }
                    break;
                default:
                    break;
            }
        }
        return inflater.inflate(R.layout.notification_item_detail_description, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up through the activity's hierarchy, which contains the fragment's
        // inflated layout by onStart.
        initializeView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Registered on every resume so that values sent back for smart relay and the indicator
        // reach this screen's handler.
        mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
        // Stays false for an unknown type; getNotificationSettings never returns null, so the
        // getters can be called directly.
        boolean settingValue = false;
        switch (type) {
            case "notification_indicator":
                settingValue = getNotificationSettings().getNotificationIndicator();
                break;
            case "mute_connected_phone":
                settingValue = getNotificationSettings().getMuteConnectedPhone();
                break;
            case "smart_relay":
                settingValue = getNotificationSettings().getSmartRelay();
                break;
            default:
                break;
        }
        NSLog.i(TAG, "onDestroyView", "type:" + type + ", settingValue: " + settingValue);
        // setChecked here does not pass the isPressed check in the switch listener, so loading the
        // stored value is neither counted nor written back.
        setSwitchStatus(settingValue);

        if (firstLoad) {
            switchLoggingInfo = new LoggingInfo();
            firstLoad = false;
        }
    }

    void initializeView() {
        mSwitchItem = mActivity.findViewById(R.id.notification_detail_description_switch_item);
        mSwitchContainer = mActivity.findViewById(R.id.switch_container);
        // A tap on the container passes the inverse of the current state to manageSwitchClick, and
        // this path is not counted in switchLoggingInfo. mSwitch is assigned on the next line,
        // before any click can run.
        mSwitchContainer.setOnClickListener(view -> manageSwitchClick(!mSwitch.isChecked()));
        mSwitch = mActivity.findViewById(R.id.switch_btn);
        mSwitch.setClickable(true);
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only user presses are counted and applied; programmatic changes are ignored
            if (buttonView.isPressed()) {
                // The new state is recorded in switchLoggingInfo and the label is updated at once.
                if (!isChecked) {
                    switchLoggingInfo.increase(false);
                    mSwitchItem.setText(R.string.off_text);
                } else {
                    switchLoggingInfo.increase(true);
                    mSwitchItem.setText(R.string.on_text);
                }
                // manageSwitchClick calls setChecked with the state the switch already has, so the
                // listener is not triggered again.
                manageSwitchClick(isChecked);
            }
        });

        TextView descriptionText = mActivity.findViewById(R.id.notification_detail_description_text);
        ImageView descriptionImage = mActivity.findViewById(R.id.notification_detail_description_image);
        StringBuilder builder = new StringBuilder();

        // The indicator and mute texts join two strings with a blank line between them; smart
        // relay uses one string and starts the frame animation set as the image background, which
        // the cast requires to be an AnimationDrawable.
        switch (type) {
            case "notification_indicator":
                descriptionText.setText(builder.append(getString(R.string.setting_notification_indicator_details_desc)).append("\n\n").append(getString(R.string.setting_notification_indicator_details_sos_desc)));
                descriptionImage.setBackground(getResources().getDrawable(R.drawable.gm_notification_indicator));
                break;
            case "mute_connected_phone":
                descriptionText.setText(builder.append(mActivity.getString(R.string.setting_mute_connected_phone_desc)).append("\n\n").append(mActivity.getString(R.string.setting_mute_connected_phone_desc_more)));
                descriptionImage.setBackground(getResources().getDrawable(R.drawable.gm_notification_mute_connected_phone));
                break;
            case "smart_relay":
                descriptionText.setText(mActivity.getString(R.string.setting_smart_relay_desc));
                descriptionImage.setBackgroundResource(R.drawable.smart_relay_anim);
                AnimationDrawable drawable = (AnimationDrawable) descriptionImage.getBackground();
                drawable.start();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the switch UI first, then saves the value for the current type: NSHostManager for
     * the indicator, DataRepository for muting the phone, and for smart relay NSHostManager's
     * auto-open-apps setting plus, when a settings setup exists for the device, its smart flag and
     * a "smartrelay" entry sent as "true" or "false".
     */
    private void manageSwitchClick(boolean isChecked) {
        setSwitchStatus(isChecked);
        switch (type) {
            case "notification_indicator":
                if (mNSHostManagerInterface != null) {
                    mNSHostManagerInterface.setNotificationIndicator(mDeviceId, isChecked);
                }
                break;
            case "mute_connected_phone":
                DataRepository.getInstance().setMuteConnectedPhone(isChecked);
                break;
            case "smart_relay":
                if (mNSHostManagerInterface != null) {
                    mNSHostManagerInterface.setAutoOpenAppsOnPhone(mDeviceId, isChecked);
                    // Skipped when onResume has not yet run or no settings setup exists for this
                    // device.
                    if (mHostManagerInterface != null && mHostManagerInterface.getSettingsSetup(mDeviceId) != null) {
                        mHostManagerInterface.getSettingsSetup(mDeviceId).setSmart(isChecked);
                        mHostManagerInterface.setSettingsSetup(mDeviceId, "smartrelay", isChecked ? "true" : "false");
                    }
                }
                break;
            default:
                break;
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
     * Keeps the switch, the On/Off label and the container background in step; it relies on
     * initializeView having assigned mSwitch and mSwitchItem.
     */
    public void setSwitchStatus(boolean isEnable) {
        if (isEnable) {
            mSwitch.setChecked(true);
            mSwitchItem.setText(R.string.on_text);
            setSwitchStyle(true);
        } else {
            mSwitch.setChecked(false);
            mSwitchItem.setText(R.string.off_text);
            setSwitchStyle(false);
        }
    }

    /**
     * Does nothing until initializeView has found the container.
     */
    public void setSwitchStyle(boolean isEnabled) {
        if (mSwitchContainer != null) {
            mSwitchContainer.setBackground(isEnabled ?
                    getResources().getDrawable(R.drawable.rounded_corner_ripple_effect_enabled) : getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
        }
    }

    /**
     * Runs on the main looper, so the UI updates in handleMessage happen on the UI thread. Message
     * 4001 carries "smartrelayvalue" and 4045 carries "state"; each is ignored unless this screen
     * shows the matching type.
     */
    private Handler mSettingsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            NSLog.d(TAG, "handleMessage", "message: " + msg.what);
            switch (msg.what) {
                case 4001:
                    if(!type.equals("smart_relay")) {
                        return;
                    }
                    Bundle bundle = msg.getData();
                    int value = bundle.getInt("smartrelayvalue");
                    NSLog.d(TAG, "SmartRelayHandler: " + value);
                    // Only 1 turns the switch on, and any other value turns it off; for example, 0
                    // sets it to Off.
                    setSwitchStatus(value == 1);
                    break;
                case 4045:
                    if(!type.equals("notification_indicator")) {
                        return;
                    }
                    int state = msg.getData().getInt("state");
                    NSLog.d(TAG, "Notification Indicator: " + state);
                    setSwitchStatus(state == 1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Back navigation logs the screen event for the current type. If the activity was opened from
     * the info tab, it then opens the parent screen: the detail list for mute connected phone, or
     * the main notification screen for the other types. The activity is finished in either case.
     */
    @Override
    public void setUpButtonListener(String screenId) {
        NSLog.d(TAG, "setUpButtonListener", "screenId: " + screenId);
        setNavigationListener(v -> {
            switch (type) {
                case "notification_indicator":
                    SALogUtil.insertSALog("662", 1000L, "");
                    break;
                case "mute_connected_phone":
                    SALogUtil.insertSALog("663", 1000L, "");
                    break;
                case "smart_relay":
                    SALogUtil.insertSALog("664", 1000L, "");
                    break;
                default:
                    break;
            }
            if(type.equals("mute_connected_phone")) {
                if(HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
                    Navigator.startSecondLvlFragment(getActivity(), NotificationItemDetailListFragment.class);
                }
            } else {
                if(HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
                    Navigator.startSecondLvlFragment(getActivity(), NotificationMainFragment.class);
                }
            }
            mActivity.finish();
        });
    }

    /**
     * Sends the presses collected since the counter was last reset to the logging call for this
     * type, before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        NSLog.i(TAG, "onDestroyView", ">>> Enter <<<");
        switch (type) {
            case "notification_indicator":
                NotificationLoggingUtils.sendSALogForIndicatorSwitchCount(switchLoggingInfo);
                break;
            case "mute_connected_phone":
                NotificationLoggingUtils.sendSALogForMuteConnectedPhoneSwitchCount(switchLoggingInfo);
                break;
            case "smart_relay":
                NotificationLoggingUtils.sendSALogForSmartRelaySwitchCount(switchLoggingInfo);
                break;
            default:
                break;
        }
        super.onDestroyView();
    }
}
