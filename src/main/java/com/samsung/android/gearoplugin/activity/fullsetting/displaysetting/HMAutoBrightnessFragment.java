/*
 * Shows and toggles the watch's auto low brightness setting on a screen with one master switch and
 * a text item. onStart finds its views on the host activity, not on the fragment's own view, so
 * the layout inflated by onCreateView must already be attached. A switch change writes the value
 * to the shared DisplaySetting, may log and sync it, and then re-reads the setting through
 * updateSettingValue. That method redraws through updateUI, or closes the activity when the host
 * returns no setting.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.displaysetting;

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
import com.samsung.android.hostmanager.aidl.DisplaySetting;

public class HMAutoBrightnessFragment extends SettingFragment {

    /**
     * Cached setting object; stays null until updateSettingValue or the switch listener fetches it
     * from HostManagerInterface.
     */
    private DisplaySetting mDisplaySetting = null;

    private SettingSingleTextWithSwitchItem mAutoLowBrightness;
    private Switch mMasterSwitch;
    private RelativeLayout mSwitchLayout;

    private static final String TAG = HMAutoBrightnessFragment.class.getSimpleName();

    public HMAutoBrightnessFragment() {
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.auto_low_brightness, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mAutoLowBrightness = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.auto_low_brightness_switch);

        mSwitchLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);

        // Tapping anywhere on the row container flips the switch, which in turn fires the change
        // listener registered below.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });

        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Fetches the setting lazily if no refresh has run yet; if the host still returns
                // null, the local write is skipped but the sync and the refresh below still run.
                if (mDisplaySetting == null) {
                    mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
                }
                if (mDisplaySetting != null) {
                    // The value is stored as the text "true" or "false", the form that updateUI
                    // parses back with Boolean.parseBoolean.
                    mDisplaySetting.setIsAutoLowBrightness(String.valueOf(mAutoLowBrightness.isChecked()));
                }
                // Logging and the host sync run only when the inherited FROM_WHERE flag is 0; the
                // log label is "Off->On" when the item is checked and "On->Off" otherwise.
                if (FROM_WHERE == 0) {
                    SALogUtil.insertSALog("222", 2151L, "ALB_Switch", !mAutoLowBrightness.isChecked() ?
                        "On->Off"
                        : "Off->On");
                    HostManagerInterface.getInstance().settingSync
                        (11, "autoLowBrightness",
                                "displaySetting",
                                String.valueOf(mAutoLowBrightness.isChecked()));
                }

                updateSettingValue();
            }
        });
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.auto_low_brightness_title_text));
        }
        getActivity().setTitle(getString(R.string.auto_low_brightness_title_text));
        // Registers for updates of the "display" setting group.
        addSettingHandler("display");
    }

    @Override
    protected void updateSettingValue() {
        // Always re-fetches rather than reusing the cache, so updateUI reads the host's current
        // value.
        mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
        if (mDisplaySetting != null && getActivity() != null) {
            updateUI();
        } else if (mDisplaySetting == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // parseBoolean returns false for null or for any text other than "true" (case ignored), so
        // an unset value shows the switch off.
        mMasterSwitch.setChecked(Boolean.parseBoolean(mDisplaySetting.IsAutoLowBrightness()));
        if (mMasterSwitch.isChecked()) {
            mAutoLowBrightness.setText(R.string.on_text);
        } else {
            mAutoLowBrightness.setText(R.string.off_text);
        }
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("222", 1000L, "Up button");
        getActivity().finish();
    }
}
