/*
 * Settings screen for the two-finger triple tap gesture: a master on/off switch plus five child
 * switches, each choosing a feature the gesture can trigger. onStart looks up all views in the
 * host activity and wires the click handlers. A child click flips that item, logs it and sends the
 * new value to the host; only when the send reports success does the screen re-read state through
 * updateSettingValue. updateSettingValue redraws every switch from the Accessibility data, and
 * child items are usable only while the master switch is on. When the fragment is destroyed with
 * the master on but no child selected, a toast warns the user.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;

public class HMTwoFingerTripleTap extends SettingFragment implements View.OnClickListener {
    private SettingSingleTextWithSwitchItem mAccessibility;

    private SettingSingleTextWithSwitchItem mVoiceAssistant;

    private SettingSingleTextWithSwitchItem mDarkScreen;

    private SettingSingleTextWithSwitchItem mGreyScale;

    private SettingSingleTextWithSwitchItem mNegativeColors;

    private SettingSingleTextWithSwitchItem mTextView;

    private RelativeLayout mSwitchLayout;

    private Switch mMasterSwitch;

    /**
     * Latest accessibility snapshot from the host; refreshed by updateSettingValue and read by
     * updateUI.
     */
    private Accessibility mAccess = null;

    private final static String TAG = HMTwoFingerTripleTap.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.two_finger_triple_tap, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up in the activity, not in the fragment's own view, so the activity
        // layout must contain these ids.
        mTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mSwitchLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);
        // Tapping anywhere in the container flips the switch, which fires its change listener once
        // setSwitchOnClick has attached it.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });
        mMasterSwitch.setClickable(true);
        mAccessibility = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.two_finger_accessibility);
        mVoiceAssistant = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.two_finger_voice_assistant);
        mDarkScreen = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.two_finger_dark_screen);
        mGreyScale = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.two_finger_greyscale);
        mNegativeColors = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.two_finger_negative_colors);

        mAccessibility.setOnClickListener(this);
        mVoiceAssistant.setOnClickListener(this);
        mDarkScreen.setOnClickListener(this);
        mGreyScale.setOnClickListener(this);
        mNegativeColors.setOnClickListener(this);

        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.two_finger_triple_tap_title));
        }
        getActivity().setTitle(getString(R.string.two_finger_triple_tap_title));
        addSettingHandler("accessibility");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Reads the on-screen checked states, e.g. master on and all five children off shows the
        // toast.
        if (mMasterSwitch.isChecked() && !isChildSwitchOn())
            showToast();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.two_finger_accessibility:
                // The item is flipped first, so the log label and the synced value both reflect
                // the new state; "Off->On" means it is now checked.
                mAccessibility.setChecked(mAccessibility.isChecked() ? false : true);

                SALogUtil.insertSALog("858", 8536, "Accessibility switch",
                        mAccessibility.isChecked() ? "Off->On" : "On->Off");

                // message id: 46 during OOBE, 41 otherwise
                if (HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41,
                        "accessibility", "twoFingerTripleTap", String.valueOf(mAccessibility.isChecked()))) {
                    // Only a successful send triggers a re-read; otherwise the item keeps its
                    // locally flipped state.
                    updateSettingValue();
                }
                break;
            case R.id.two_finger_voice_assistant:
                mVoiceAssistant.setChecked(mVoiceAssistant.isChecked() ?  false : true);

                SALogUtil.insertSALog("858", 8537, "Voice Assistant switch",
                        mVoiceAssistant.isChecked() ? "Off->On" : "On->Off");

                if (HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41,
                        "voiceAssistant", "twoFingerTripleTap", String.valueOf(mVoiceAssistant.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.two_finger_dark_screen:
                mDarkScreen.setChecked(mDarkScreen.isChecked() ? false : true);

                SALogUtil.insertSALog("858", 8538, "Dark screen switch",
                        mDarkScreen.isChecked() ? "Off->On" : "On->Off");

                if (HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41,
                        "darkScreen", "twoFingerTripleTap", String.valueOf(mDarkScreen.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.two_finger_greyscale:
                mGreyScale.setChecked(mGreyScale.isChecked() ? false : true);

                SALogUtil.insertSALog("858", 8539, "Grayscale switch",
                        mGreyScale.isChecked() ? "Off->On" : "On->Off");
                if (HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41,
                        "greyscale", "twoFingerTripleTap", String.valueOf(mGreyScale.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.two_finger_negative_colors:
                mNegativeColors.setChecked(mNegativeColors.isChecked() ? false : true);

                SALogUtil.insertSALog("858", 8540, "Negative switch",
                        mNegativeColors.isChecked() ? "Off->On" : "On->Off");
                if (HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41,
                        "negativeColors", "twoFingerTripleTap", String.valueOf(mNegativeColors.isChecked()))) {
                    updateSettingValue();
                }
                break;
        }
    }

    /**
     * With no accessibility data while attached, the screen closes; when the fragment has no
     * activity, nothing happens.
     */
    protected void updateSettingValue() {
        mAccess = HostManagerInterface.getInstance().getAccessibility();
        if (mAccess != null && getActivity() != null) {
            updateUI();
            // The listener is attached after updateUI, so updateUI's setChecked during the first
            // load runs with no listener attached and sends nothing. Each later call replaces it
            // with a fresh listener.
            setSwitchOnClick();
        } else if (mAccess == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // A null value leaves the master switch as it is; otherwise Boolean.valueOf treats only
        // "true" (any case) as on.
        if (mAccess.getTwoFingerTripleTapEnabled() != null)
            mMasterSwitch.setChecked(Boolean.valueOf(mAccess.getTwoFingerTripleTapEnabled()));

        if (mMasterSwitch.isChecked()) {
            mTextView.setText(R.string.on_text);
        } else {
            mTextView.setText(R.string.off_text);
        }

        // A child value the host does not report (null) hides that row and its divider instead of
        // showing a default.
        if (mAccess.getAccessibilityInTwoFingerTripleTap() != null)
            mAccessibility.setChecked(Boolean.valueOf(mAccess.getAccessibilityInTwoFingerTripleTap()));
        else {
            mAccessibility.setVisibility(View.GONE);
            getActivity().findViewById(R.id.two_finger_accessibility_divider).setVisibility(View.GONE);
        }
        if (mAccess.getVoiceAssistantInTwoFingerTripleTap() != null)
            mVoiceAssistant.setChecked(Boolean.valueOf(mAccess.getVoiceAssistantInTwoFingerTripleTap()));
        else {
            mVoiceAssistant.setVisibility(View.GONE);
            getActivity().findViewById(R.id.two_finger_voice_assistant_divider).setVisibility(View.GONE);
        }
        if (mAccess.getDarkScreenInTwoFingerTripleTap() != null)
            mDarkScreen.setChecked(Boolean.valueOf(mAccess.getDarkScreenInTwoFingerTripleTap()));
        else {
            mDarkScreen.setVisibility(View.GONE);
            getActivity().findViewById(R.id.two_finger_dark_screen_divider).setVisibility(View.GONE);
        }
        if (mAccess.getGreyscaleInTwoFingerTripleTap() != null)
            mGreyScale.setChecked(Boolean.valueOf(mAccess.getGreyscaleInTwoFingerTripleTap()));
        else {
            mGreyScale.setVisibility(View.GONE);
            getActivity().findViewById(R.id.two_finger_greyscale_divider).setVisibility(View.GONE);
        }
        if (mAccess.getNegativeColorsInTwoFingerTripleTap() != null)
            mNegativeColors.setChecked(Boolean.valueOf(mAccess.getNegativeColorsInTwoFingerTripleTap()));
        else {
            mNegativeColors.setVisibility(View.GONE);
        }

        // Runs last so the child enable state follows the master value just applied.
        updateMenuStatus(mMasterSwitch.isChecked());
    }

    private void setSwitchOnClick() {
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The send and the log run only when FROM_WHERE is 0, but the screen is refreshed
                // in every case.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41,
                            "enabled", "twoFingerTripleTap", String.valueOf(mMasterSwitch.isChecked()));

                    SALogUtil.insertSALog("858", 8535, "Two finger triple tap switch",
                            mMasterSwitch.isChecked() ? "Off->On" : "On->Off");
                }

                // Re-reading after each change redraws the label and child enable states;
                // updateUI's setChecked with an unchanged value fires no new event.
                updateSettingValue();
            }
        });
    }

    /**
     * Children are enabled at full opacity when state is true, and disabled at 0.4 alpha
     * otherwise.
     */
    private void updateMenuStatus(boolean state) {
        float alpha = 0.4f;
        if (state) {
            alpha = 1.0f;
        }
        mAccessibility.setEnabled(state);
        mAccessibility.setAlpha(alpha);
        mVoiceAssistant.setEnabled(state);
        mVoiceAssistant.setAlpha(alpha);
        mDarkScreen.setEnabled(state);
        mDarkScreen.setAlpha(alpha);
        mGreyScale.setEnabled(state);
        mGreyScale.setAlpha(alpha);
        mNegativeColors.setEnabled(state);
        mNegativeColors.setAlpha(alpha);
    }

    private void showToast() {
        Toast.makeText(getActivity(), getActivity().getString(R.string.two_finger_triple_toast_text), Toast.LENGTH_LONG).show();
    }

    /**
     * ORs the five checked states, so one checked child is enough. Hidden rows keep whatever
     * checked state they had.
     */
    private boolean isChildSwitchOn() {
        boolean childEnabled = false;
        childEnabled |= mAccessibility.isChecked();
        childEnabled |= mVoiceAssistant.isChecked();
        childEnabled |= mDarkScreen.isChecked();
        childEnabled |= mGreyScale.isChecked();
        childEnabled |= mNegativeColors.isChecked();
        return childEnabled;
    }

    /**
     * Logs the up-button press, then closes the host activity.
     */
    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("858", 1000, "Up button");
        getActivity().finish();
    }
}
