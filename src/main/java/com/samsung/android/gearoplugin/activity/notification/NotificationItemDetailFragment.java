/*
 * Shows one on/off notification setting of the connected device, chosen by the "type" intent
 * extra: notification indicator, mute connected phone (silent phone alerts) or smart relay.
 * onCreateView reads the type, onStart wires the switch and description, and onResume registers
 * mSettingsHandler and loads the stored value into the switch. onPause unregisters the handler.
 * Every switch change goes through manageSwitchClick, which writes the value to NSHostManager and,
 * for smart relay, also to the host manager's settings setup. Toggle counts are kept and logged
 * when the view is destroyed.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.constant.NSUIConstants;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.uhm.framework.ui.base.ActionBarHelper;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class NotificationItemDetailFragment extends BaseFragment implements ActionBarHelper.ActionBarListener {

    private static final String TAG = NotificationItemDetailFragment.class.getSimpleName();
    private HostManagerInterface mHostManagerInterface;
    private String mDeviceId;
    private String type = null;
    private Switch customSwitch = null;
    private TextView onOffTextView = null;
    /**
     * Count switch changes from on to off and from off to on; they are reported in onDestroyView
     * and zeroed on the first onResume, so changes made by the initial load are not counted.
     */
    private int mOn_OffCount = 0;
    private int mOff_OnCount = 0;
    /**
     * True until the first onResume after onCreateView, which uses it to reset the counters once.
     */
    private boolean firstLoad = true;

    /**
     * Taken once when the fragment is built; all reads and writes of notification settings go
     * through it, and each use is null-checked.
     */
    private NSHostManager mNSHostManagerInterface = NSHostManager.getInstance();

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        Intent intent = getActivity().getIntent();
        // Reset here because a recreated view reuses the same fragment fields.
        mOn_OffCount = mOff_OnCount = 0;
        firstLoad = true;
        if (intent != null) {
            type = intent.getStringExtra("type");
            // The default branch covers smart relay and any other type value.
            switch (type) {
            case NotificationConstants.INTENT_NOTI_INDICATOR:
                SALogUtil.insertSALog("662");
                break;
            case NotificationConstants.INTENT_SILENT_PHONE_ALERTS:
                SALogUtil.insertSALog("663");
                break;
            default:
                SALogUtil.insertSALog("664");
                break;
            }
        }
        return inflater.inflate(R.layout.notification_item_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        initializeView();
    }

    @Override
    public void closeScreen() {
        Log.d(TAG, "closeScreen");
        // Logs the exit for the current type; other type values log nothing.
        switch (type) {
        case NotificationConstants.INTENT_NOTI_INDICATOR:
            SALogUtil.insertSALog("662", 1000L, "");
            break;
        case NotificationConstants.INTENT_SILENT_PHONE_ALERTS:
            SALogUtil.insertSALog("663", 1000L, "");
            break;
        case NotificationConstants.INTENT_SMART_RELAY:
            SALogUtil.insertSALog("664", 1000L, "");
            break;
        }
        // Launch noti main activity when Info tab is opened from Noti info page
        if (HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
            Navigator.startSecondLvlFragment(getActivity(), NotificationListActivity.class);
        }
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView()");
        // Reports how often the switch went on→off and off→on while this view existed, using the
        // counts kept by the switch listener.
        switch (type) {
        case NotificationConstants.INTENT_NOTI_INDICATOR:
            SALogUtil.insertSALog("662", 6621L, "Notification indicator_Switch",
                    NSUIConstants.getOnOffCountStirng(mOn_OffCount, mOff_OnCount));
            break;
        case NotificationConstants.INTENT_SILENT_PHONE_ALERTS:
            SALogUtil.insertSALog("663", 6622L, "Mute connected phone_Switch",
                    NSUIConstants.getOnOffCountStirng(mOn_OffCount, mOff_OnCount));
            break;
        case NotificationConstants.INTENT_SMART_RELAY:
            SALogUtil.insertSALog("664", 6623L, "Smart relay_Switch",
                    NSUIConstants.getOnOffCountStirng(mOn_OffCount, mOff_OnCount));
            break;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActionBarHelper.setActionBarListener(this);
        mHostManagerInterface = HostManagerInterface.getInstance();
        // The handler is registered only while resumed, so updates pushed by the host change the
        // switch only while the screen is in front.
        mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);

        // Loading calls setCustomSwitch, which fires the switch listener when the state changes;
        // the counters that listener touches are cleared just below on the first resume.
        switch (type) {
        case NotificationConstants.INTENT_NOTI_INDICATOR:
            loadIndicatorSetting();
            break;
        case NotificationConstants.INTENT_SILENT_PHONE_ALERTS:
            loadSilentPhoneAlert();
            break;
        case NotificationConstants.INTENT_SMART_RELAY:
            loadSmartRelaySetting();
            break;
        }
        if (firstLoad) {
            mOn_OffCount = mOff_OnCount = 0;
            firstLoad = false;
        }
    }

    @Override
    public void onPause() {
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setSettingsSetupListener(null);
        }
        // Also drops queued messages, so none reaches the switch after the fragment has stopped
        // listening.
        mSettingsHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Runs from onStart, before onResume loads values, because the loaders and handler rely on
     * customSwitch and onOffTextView being found here.
     */
    void initializeView() {
        RelativeLayout switchLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        customSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);
        // A tap on the row asks for the opposite state; the setChecked inside then triggers the
        // checked-change listener below, so counting and writing also happen there.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "switchLayout onclick  isChecked:" + customSwitch.isChecked());
                manageSwitchClick(!customSwitch.isChecked());
            }
        });
        onOffTextView = (TextView) getActivity().findViewById(R.id.switch_text);
        customSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);

        customSwitch.setClickable(true);
        // Fires on every real state change, from taps and from setCustomSwitch alike, e.g. a load
        // that turns an unchecked switch on adds one to mOff_OnCount and writes the value back;
        // the inner setCustomSwitch sets the same state, so no further change fires.
        customSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                Log.d(TAG, "customSwitch onCheckedChanged  isChecked:" + isChecked);
                if (!isChecked) {
                    ++mOn_OffCount;
                    onOffTextView.setText(R.string.off_text);
                } else {
                    ++mOff_OnCount;
                    onOffTextView.setText(R.string.on_text);
                }
                manageSwitchClick(isChecked);
            }
        });

        TextView infoText = (TextView) getActivity().findViewById(R.id.text);
        ImageView infoImage = (ImageView) getActivity().findViewById(R.id.image);
        StringBuilder stringBuilder;
        // Fills the description and image per type; smart relay uses an animation drawable that is
        // started on every onStart.
        switch (type) {
        case NotificationConstants.INTENT_NOTI_INDICATOR:
            stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.setting_notification_indicator_details_desc));
            stringBuilder.append("\n\n");
            stringBuilder.append(getString(R.string.setting_notification_indicator_details_sos_desc));
            infoText.setText(stringBuilder);
            infoImage.setBackground(getResources().getDrawable(R.drawable.gm_notification_indicator));
            break;
        case NotificationConstants.INTENT_SILENT_PHONE_ALERTS:
            stringBuilder = new StringBuilder();
            stringBuilder.append(getActivity().getString(R.string.setting_mute_connected_phone_desc));
            stringBuilder.append("\n\n");
            stringBuilder.append(getActivity().getString(R.string.setting_mute_connected_phone_desc_more));
            infoText.setText(stringBuilder);
            infoImage.setBackground(getResources().getDrawable(R.drawable.gm_notification_mute_connected_phone));
            break;
        case NotificationConstants.INTENT_SMART_RELAY:
            infoText.setText(getActivity().getString(R.string.setting_smart_relay_desc));
            infoImage.setBackgroundResource(R.drawable.smart_relay_anim);
            AnimationDrawable relayAnimation = (AnimationDrawable) infoImage.getBackground();
            relayAnimation.start();
            break;
        }
    }

    /**
     * Updates the UI first, then sends the value. The indicator goes out through setNotiIndication
     * and is only set on the local copy; the other two change the copy and send it whole with
     * setNotificationSettings.
     */
    private void manageSwitchClick(boolean isChecked) {
        setCustomSwitch(isChecked);
        NotificationSettings settings = getNotificationSettings();
        switch (type) {
        case NotificationConstants.INTENT_NOTI_INDICATOR:
            if (mNSHostManagerInterface != null) {
                mNSHostManagerInterface.setNotiIndication(mDeviceId, isChecked);
                settings.setIndicationOnoff(isChecked);
            }
            break;
        case NotificationConstants.INTENT_SILENT_PHONE_ALERTS:
            if (mNSHostManagerInterface != null) {
                settings.setSilentPhoneAlert(isChecked);
                mNSHostManagerInterface.setNotificationSettings(mDeviceId, settings);
            }
            break;
        case NotificationConstants.INTENT_SMART_RELAY:
            if (mNSHostManagerInterface != null) {
                settings.setSmartRelay(isChecked);
                mNSHostManagerInterface.setNotificationSettings(mDeviceId, settings);
                // Smart relay is mirrored into the settings setup, as the string "true" or "false"
                // under key "smartrelay", only when a setup exists for the device.
                if (mHostManagerInterface != null && mHostManagerInterface.getSettingsSetup(mDeviceId) != null) {
                    mHostManagerInterface.getSettingsSetup(mDeviceId).setSmart(isChecked);
                    mHostManagerInterface.setSettingsSetup(mDeviceId, "smartrelay", isChecked ? "true" : "false");
                }
            }
            break;
        }
    }

    @Override
    protected void customizeActionBar(){
        mActionBarHelper.removeAllActionBarButtons();
        switch (type) {
        case NotificationConstants.INTENT_NOTI_INDICATOR:
            mActionBarHelper.setActionBarTitle(R.string.setting_notification_indicator);
            break;
        case NotificationConstants.INTENT_SILENT_PHONE_ALERTS:
            mActionBarHelper.setActionBarTitle(R.string.setting_mute_connected_phone);
            break;
        case NotificationConstants.INTENT_SMART_RELAY:
            if (NotificationUtil.isSmartTossNeeded()) {
                mActionBarHelper.setActionBarTitle(R.string.setting_smart_toss);
            } else {
                mActionBarHelper.setActionBarTitle(R.string.setting_smart_relay);
            }
            break;
        }
    }

    private void loadSmartRelaySetting() {
        if (getNotificationSettings().getSmartRelay()) {
            Log.d(TAG, "loadSmartRelaySetting NOT checked. So Check it");
            --mOn_OffCount;
            setCustomSwitch(true);
        } else {
            Log.d(TAG, "loadSmartRelaySetting Checked. So UNcheck it");
            setCustomSwitch(false);
        }
    }

    /**
     * As in the other two loaders, the switch follows the stored flag alone;
     * getNotificationSettings never returns null, so no check is needed.
     */
    private void loadIndicatorSetting() {
        if (getNotificationSettings().getIndicationOnoff()) {
            Log.d(TAG, "loadIndicatorSetting NOT checked. So Check it");
            setCustomSwitch(true);
        } else {
            Log.d(TAG, "loadIndicatorSetting Checked. So UNcheck it");
            setCustomSwitch(false);
        }
    }

    private void loadSilentPhoneAlert() {
        Log.d(TAG, "loadSilentPhoneAlert");
        if (getNotificationSettings().getSilentPhoneAlert()) {
            setCustomSwitch(true);
        } else {
            setCustomSwitch(false);
        }
    }

    /**
     * Never returns null: falls back to a new NotificationSettings when NSHostManager is missing
     * or has none for mDeviceId, so callers can read or set fields freely; changes to that
     * fallback stay local unless passed to setNotificationSettings.
     */
    private NotificationSettings getNotificationSettings() {
        NotificationSettings notificationSettings = null;
        if (mNSHostManagerInterface != null) {
            notificationSettings = mNSHostManagerInterface.getNotificationSettings(mDeviceId);
        }
        if (notificationSettings == null) {
            notificationSettings = new NotificationSettings();
        }
        return notificationSettings;
    }

    /**
     * Keeps switch, label and row background in step; setChecked may fire the checked-change
     * listener set in initializeView.
     */
    public void setCustomSwitch(boolean isChecked) {
        if (isChecked) {
            customSwitch.setChecked(true);
            onOffTextView.setText(R.string.on_text);
            setStyle(true);
        } else {
            customSwitch.setChecked(false);
            onOffTextView.setText(R.string.off_text);
            setStyle(false);
        }
    }

    /**
     * Looks the container up on each call and skips styling when it is not found in the activity's
     * views.
     */
    public void setStyle(boolean isEnabled) {
        RelativeLayout linearMSwitch = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        if (linearMSwitch != null) {
            linearMSwitch.setBackground(isEnabled ? getResources().getDrawable(R.drawable.rounded_corner_ripple_effect_enabled)
                    : getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
        }
    }

    /**
     * Bound to the main looper so view updates run on the UI thread. Only two codes act, each only
     * for its own type: 4001 reads the int "smartrelayvalue" and 4045 reads "state". A value of 1
     * turns the switch on; anything else turns it off, including a missing key, which getInt reads
     * as 0.
     */
    private Handler mSettingsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG , "mSettingsHandler in Noti");
            switch (msg.what) {
            case 4001:
                if (type.equals(NotificationConstants.INTENT_SMART_RELAY)) {
                    int smartRelayValue = msg.getData().getInt("smartrelayvalue");
                    Log.d(TAG, "SmartRelayHandler : " + smartRelayValue);
                    if (smartRelayValue == 1) {
                        setCustomSwitch(true);
                    } else {
                        setCustomSwitch(false);
                    }
                }
                break;
            case 4045:
                if (type.equals(NotificationConstants.INTENT_NOTI_INDICATOR)) {
                    int resultVal = msg.getData().getInt("state");
                    Log.d(TAG, "Noti Indicator : " + resultVal);
                    if (resultVal == 1) {
                        setCustomSwitch(true);
                    } else {
                        setCustomSwitch(false);
                    }
                }
                break;
            default:
                break;

            }
            super.handleMessage(msg);
        }
    };
}
