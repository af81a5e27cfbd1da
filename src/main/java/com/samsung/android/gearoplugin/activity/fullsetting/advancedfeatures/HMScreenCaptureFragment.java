/*
 * Shows one screen-capture switch for the watch's advanced features and keeps it in step with the
 * AdvancedFeatures object fetched from HostManagerInterface. onStart looks up the views, wires the
 * listeners and registers a setting handler. updateSettingValue refetches the features, then
 * either redraws through updateUI or closes the activity when no features are available. A toggle
 * writes the value into the cached features, syncs it to the host only when FROM_WHERE is 0, logs
 * it, then refetches so the UI shows what the host holds.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class HMScreenCaptureFragment extends SettingFragment {
    private static final String TAG = HMScreenCaptureFragment.class.getSimpleName();
    private Switch mMasterSwitch;
    private SettingSingleTextWithSwitchItem mScreenCapture;
    private RelativeLayout mSwitchLayout;
    /**
     * Stays null until updateSettingValue runs; the switch listener reads it, so it is expected to
     * be loaded before any toggle.
     */
    private AdvancedFeatures mAdvancedFeatures = null;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_capture, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are looked up on the activity, not on the inflated fragment view, so the layout
        // must already be attached when onStart runs.
        mScreenCapture = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.screen_capture_switch);

        mSwitchLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips the switch, which goes through the same
                // check-change listener below as a direct tap.
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });
        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // String.valueOf yields "true" or "false", the form that updateUI later reads back
                // with Boolean.parseBoolean.
                mAdvancedFeatures.setScreenCapture(String.valueOf(mScreenCapture.isChecked()));
                // The change is pushed to the host with settingSync only when FROM_WHERE is 0;
                // otherwise only the cached object changes.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "screenCapture", "advancedFeatures",
                            String.valueOf(mScreenCapture.isChecked()));
                }

                // The label is "On->Off" when the item is unchecked, otherwise "Off->On".
                SALogUtil.insertSALog("235", 2195L,
                        "Screen capture_Switch", !mScreenCapture.isChecked() ? "On->Off" : "Off->On");
                // Refetching replaces the cached object with the host's copy; when updateUI then
                // calls setChecked with an unchanged state, this listener does not fire again,
                // because CompoundButton only notifies on an actual change.
                updateSettingValue();
            }
        });

        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.screen_capture_title_text));
        }

        getActivity().setTitle(getString(R.string.screen_capture_title_text));

        addSettingHandler("advancedfeatures");
    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();

        // With no features there is nothing to show, so the screen finishes; if the fragment has
        // no activity, neither branch runs.
        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
        } else if (mAdvancedFeatures == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Boolean.parseBoolean is true only for "true", ignoring case, so null or any other string
        // shows the switch off; e.g. "TRUE" gives on and "1" gives off.
        mMasterSwitch.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isScreenCapture()));
        if (mMasterSwitch.isChecked())
            mScreenCapture.setText(R.string.on_text);
        else
            mScreenCapture.setText(R.string.off_text);
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("235", 1000L, "Up button");
        getActivity().finish();
    }
}
