/*
 * Shows two advanced accessibility options, a notification reminder with its own switch and a
 * two-finger triple tap entry, and keeps them in step with the Accessibility data from
 * HostManagerInterface. Tapping either row opens its detail activity, while toggling the reminder
 * switch syncs the new value and then re-reads the data. updateSettingValue fetches fresh data,
 * redraws through updateUI and re-attaches the switch listener; onStop detaches it. Rows whose
 * value is null are hidden, and the activity finishes when no data comes back or both rows end up
 * hidden.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;

public class HMAdvancedSettings extends SettingFragment implements View.OnClickListener {
    private static final String TAG = HMAdvancedSettings.class.getSimpleName();

    private SettingDoubleTextWithSwitchItem mNotificationReminder;
    private SettingDoubleTextItem mTwoFingerTripleTap;
    /**
     * Latest snapshot from getAccessibility; updateUI and isChildSwitchOn both read it, so it must
     * be set before either runs.
     */
    private Accessibility mAccessibility = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.advanced_settings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        mNotificationReminder = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.notification_reminder);
        mTwoFingerTripleTap = (SettingDoubleTextItem) getActivity().findViewById(R.id.two_finger_triple_tap);

        // The switch is made to handle its own taps while the row click opens the detail screen,
        // so the reminder row has two separate actions.
        mNotificationReminder.setSwitchClickable(true);
        mNotificationReminder.setOnClickListener(this);
        mTwoFingerTripleTap.setOnClickListener(this);

        mTwoFingerTripleTap.setSubTextVisibility(View.VISIBLE);
        mNotificationReminder.setSubTextVisibility(View.GONE);
        mNotificationReminder.setDividerVisibility(View.VISIBLE);

        if(mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.advanced_settings_title));
        }
        getActivity().setTitle(getString(R.string.advanced_settings_title));

        addSettingHandler("accessibility");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");

        // The switch listener is attached again only by updateSettingValue, not by onStart.
        if(mNotificationReminder != null) {
            mNotificationReminder.setSwitchCheckedChangeListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.notification_reminder:
            SALogUtil.insertSALog("856", 8525L, "Notification reminder detail");
            Navigator.startActivityFromResult(getActivity(), HMNotificationReminder.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("isOOBE", isOOBE);
                }
            });
            break;
        case R.id.two_finger_triple_tap:
            SALogUtil.insertSALog("856", 8527L, "Two finger triple tap detail");
            Navigator.startActivityFromResult(getActivity(), HMTwoFingerTripleTap.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("isOOBE", isOOBE);
                }
            });
            break;
        }
    }

    private void setSwitchOnClick() {

        mNotificationReminder.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Syncs only when the inherited FROM_WHERE is 0, but the screen is refreshed in
                // any case. The log reads the state after the change, so a switch that is now
                // checked logs Off->On; the value is sent as the string "true" or "false".
                if (FROM_WHERE == 0) {
                    SALogUtil.insertSALog("856", 8526L,
                            "Notification reminder switch", mNotificationReminder.isChecked() ? "Off->On" : "On->Off");
                    HostManagerInterface.getInstance().settingSync(isOOBE?46:41, "notificationReminderEnabled", "accessibilitySetting", String.valueOf(mNotificationReminder.isChecked()));
                }
                // Re-reading the data also runs setSwitchOnClick again, re-attaching a listener to
                // the switch.
                updateSettingValue();
            }
        });
    }

    @Override
    protected void updateSettingValue(){
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        // With data and an activity the screen is drawn and the switch armed; with no data the
        // screen has nothing to show and closes; with no activity nothing happens.
        if(mAccessibility != null && getActivity() != null) {
            updateUI();
            setSwitchOnClick();
        } else if(mAccessibility == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");

        //Notification Reminder
        if(mAccessibility.getNotificationReminderEnabled() != null) {
            mNotificationReminder.setChecked(Boolean.valueOf(mAccessibility.getNotificationReminderEnabled()));
        } else {
            mNotificationReminder.setVisibility(View.GONE);
        }

        //Two Finger Triple Tap
        if(mAccessibility.getTwoFingerTripleTapEnabled() != null) {
            // Reads the reminder row's visibility as just decided above, so this step must stay
            // after it; when the reminder is hidden this row gets corner mode 3.
            if (mNotificationReminder.getVisibility() == View.GONE) {
                mTwoFingerTripleTap.setBackgroundWithRoundedCorner(3);
            }
            // Shows On only when the option is enabled and at least one child action is on.
            // Example: enabled "true" with every child flag null or "false" shows Off.
            mTwoFingerTripleTap.setSubText(getString(Boolean.valueOf(mAccessibility.getTwoFingerTripleTapEnabled()) && isChildSwitchOn()? R.string.on_text: R.string.off_text));

            // In that same case, enabled but no child action on, the enabled flag is synced as
            // "false" under code 46 regardless of isOOBE.
            if(Boolean.valueOf(mAccessibility.getTwoFingerTripleTapEnabled()) && !isChildSwitchOn()) {
                HostManagerInterface.getInstance().settingSync(46, "enabled", "twoFingerTripleTap", String.valueOf("false"));
            }
        } else {
            mTwoFingerTripleTap.setVisibility(View.GONE);
        }

        // Runs after both rows are decided; with nothing left to show, the activity closes.
        if (mNotificationReminder.getVisibility() == View.GONE
                && mTwoFingerTripleTap.getVisibility() == View.GONE) {
            getActivity().finish();
        }
    }

    /**
     * ORs the five per-action flags of the two-finger triple tap, skipping null ones so they count
     * as off. Example: greyscale "true" and the other four null gives true; no data or all null
     * gives false.
     */
    private boolean isChildSwitchOn() {
        boolean isChildSwitchOn = false;

        if(mAccessibility != null) {
            if(mAccessibility.getGreyscaleInTwoFingerTripleTap() != null) {
                isChildSwitchOn |= Boolean.valueOf(mAccessibility.getGreyscaleInTwoFingerTripleTap());
            }
            if(mAccessibility.getAccessibilityInTwoFingerTripleTap() != null) {
                isChildSwitchOn |= Boolean.valueOf(mAccessibility.getAccessibilityInTwoFingerTripleTap());
            }
            if(mAccessibility.getNegativeColorsInTwoFingerTripleTap() != null) {
                isChildSwitchOn |= Boolean.valueOf(mAccessibility.getNegativeColorsInTwoFingerTripleTap());
            }
            if(mAccessibility.getDarkScreenInTwoFingerTripleTap() != null) {
                isChildSwitchOn |= Boolean.valueOf(mAccessibility.getDarkScreenInTwoFingerTripleTap());
            }
            if(mAccessibility.getVoiceAssistantInTwoFingerTripleTap() != null) {
                isChildSwitchOn |= Boolean.valueOf(mAccessibility.getVoiceAssistantInTwoFingerTripleTap());
            }
        }
        return isChildSwitchOn;
    }

    /**
     * Up navigation logs its event and finishes the hosting activity.
     */
    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("856", 1000L, "Up button");
        getActivity().finish();
    }
}
