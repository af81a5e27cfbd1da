/*
 * Shows one on/off advanced-feature setting, chosen by the intent's "tag" extra, with a
 * description and an On/Off label. onStart reads the tag and finds the views through the activity.
 * It then wires the row and switch listeners, sets the title and registers the setting handler.
 * updateSettingValue fetches AdvancedFeatures from HostManagerInterface, and updateUI copies the
 * tagged feature's string value into the switch and label. Changing the switch sends the new value
 * through settingSync when FROM_WHERE is 0, refreshes from AdvancedFeatures and logs the change.
 * mTag drives every one of these steps and must be set before any of them run.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class HMCommonUIFragment extends SettingFragment {
    private static final String TAG = HMCommonUIFragment.class.getSimpleName();
    private AdvancedFeatures mAdvancedFeatures = null;
    private TextView mDescriptionTextView;
    private String mTag;
    /**
     * Last state parsed in updateUI; it starts false and keeps its old value when the tag matches
     * no case there.
     */
    private boolean mIsChek;
    private SettingSingleTextWithSwitchItem mTextView;
    private Switch mMasterSwitch;
    private RelativeLayout mSwitchLayout;
    /**
     * Empty until customizeActionBar matches the tag; closeScreen logs the Up button only when it
     * is non-empty.
     */
    private String mScreenId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching; onStart later finds its views through the
        // activity, so they must be in the activity's view tree by then.
        return inflater.inflate(R.layout.select_fragment, container, false);
    }

    @Override
    protected void updateSettingValue() {
        // Re-reads the feature state on every refresh so the switch follows the watch. With no
        // AdvancedFeatures the screen closes, because updateUI would dereference it. Without a tag
        // the screen is already closing, and updateUI is skipped.
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (mAdvancedFeatures != null && getActivity() != null && mTag != null) {
            updateUI();
        } else {
            if (mAdvancedFeatures == null && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Looked up for the current device on every refresh, though only the theaterMode and
        // goodNightMode texts depend on it.
        boolean isSupportSpeaker = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker");
        // Requires a non-null mTag, which updateSettingValue checks first; any other tag falls to
        // default and leaves the description and mIsChek as they were.
        switch (mTag) {
            case "wakeUpGesture":
                mDescriptionTextView.setText(R.string.wake_up_gesture_description_text);
                // Boolean.parseBoolean yields true only for "true" in any letter case, so a null
                // or any other string shows the feature as off.
                mIsChek = Boolean.parseBoolean(mAdvancedFeatures.getIsWakeupGesture());
                break;
            case "touchWakeUp":
                mDescriptionTextView.setText(R.string.touch_wake_up_description_text);
                mIsChek = Boolean.parseBoolean(mAdvancedFeatures.isTouchWakeUp());
                break;
            case "bezelWakeUp":
                mDescriptionTextView.setText(R.string.bezel_wake_up_description_text);
                mIsChek = Boolean.parseBoolean(mAdvancedFeatures.getIsBezelWakup());
                break;
            case "touchSensitivity":
                mDescriptionTextView.setText(R.string.touch_sensitivity_description_text);
                mIsChek = Boolean.parseBoolean(mAdvancedFeatures.isTouchSensitivity());
                break;
            case "theaterMode":
                StringBuilder txt = new StringBuilder();

                //if speaker is present in gearprofile then show description text with speaker
                if (isSupportSpeaker) {
                    // With a speaker the text is three lines, text_1, text_2 and text_3 joined by
                    // newlines; without one it is two lines, the no-speaker first line and then
                    // text_3.
                    txt.append(getString(R.string.theater_mode_description_text_1))
                            .append("\n")
                            .append(getString(R.string.theater_mode_description_text_2))
                            .append("\n")
                            .append(getString(R.string.theater_mode_description_text_3));
                }else {   //if speaker is not present
                    txt.append(getString(R.string.theater_mode_description_nospeaker_text_1))
                            .append("\n")
                            .append(getString(R.string.theater_mode_description_text_3));
                }
                mDescriptionTextView.setText(txt.toString());
                mIsChek = Boolean.parseBoolean(mAdvancedFeatures.getIsTheaterMode());
                break;
            case "goodNightMode":
                StringBuilder goodnightTxt = new StringBuilder();

                //if speaker is present in gearprofile then show description text with speaker
                if (isSupportSpeaker) {
                    goodnightTxt.append(getString(R.string.goodnight_mode_description_text_1))
                            .append("\n")
                            .append(getString(R.string.goodnight_mode_description_text_2))
                            .append("\n")
                            .append(getString(R.string.goodnight_mode_description_text_3));
                }else {   //if speaker is not present
                    // Here the first and last lines match the speaker case and only the middle
                    // line changes, so both variants have three lines.
                    goodnightTxt.append(getString(R.string.goodnight_mode_description_text_1))
                            .append("\n")
                            .append(getString(R.string.goodnight_mode_description_nospeaker_text_2))
                            .append("\n")
                            .append(getString(R.string.goodnight_mode_description_text_3));
                }
                mDescriptionTextView.setText(goodnightTxt.toString());
                mIsChek = Boolean.parseBoolean(mAdvancedFeatures.getIsGoodNightMode());
                break;
            default:
                break;
        }
        // CompoundButton.setChecked notifies the checked-change listener set in onStart only when
        // the state actually changes, so a refresh that flips the switch runs that listener as
        // well.
        mMasterSwitch.setChecked(mIsChek);
        // The label is derived from the switch after it is set, so the two always agree.
        if (mMasterSwitch.isChecked()) {
            mTextView.setText(R.string.on_text);
        } else {
            mTextView.setText(R.string.off_text);
        }
    }

    @Override
    public void onStart() {
        // The tag is read before super.onStart so it is set by the time later steps use it. When
        // extras or the tag are missing the activity finishes and the rest of this method is skipped.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            mTag = getActivity().getIntent().getStringExtra("tag");
        } else {
            getActivity().finish();
        }
        super.onStart();
        if (mTag == null) {
            getActivity().finish();
            return;
        }
        // Views are looked up through the activity rather than the fragment's own view; this must
        // happen before the listeners below, since they lead to updateUI, which dereferences these
        // fields.
        mTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mSwitchLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);
        mDescriptionTextView = (TextView) getActivity().findViewById(R.id.description_textview);
        // Tapping anywhere in the row flips the switch, which then goes through the same
        // checked-change listener as a direct tap.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });
        mMasterSwitch.setClickable(true);

        // Installed on each onStart; setOnCheckedChangeListener replaces any listener set before.
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is pushed with settingSync only when the inherited FROM_WHERE is
                // 0, passing the tag, the "advancedFeatures" category and "true" or "false";
                // otherwise the change is only refreshed and logged.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, mTag, "advancedFeatures", String.valueOf(mMasterSwitch.isChecked()));
                }
                // Re-reads AdvancedFeatures and reruns updateUI, which sets the switch from the
                // read value; that inner setChecked re-enters this listener only if the read value
                // differs from the switch.
                updateSettingValue();
                // The log runs after the refresh, so it reads the switch as it stands then:
                // turning wakeUpGesture on and staying checked logs "Off->On" under "228". Each
                // tag logs under the same screen id that customizeActionBar gives it.
                switch (mTag) {
                    // The logged value describes the change from the previous state
                    case "wakeUpGesture":
                        SALogUtil.insertSALog("228",
                                2182L, "Wake up_Switch", (!mMasterSwitch.isChecked() ? "On->Off" : "Off->On"));
                        break;
                    case "touchWakeUp":
                        SALogUtil.insertSALog("250",
                                2253L, "Touch_Switch", (!mMasterSwitch.isChecked() ? "On->Off" : "Off->On"));
                        break;
                    case "bezelWakeUp":
                        SALogUtil.insertSALog("229",
                                2183L, "Bezel_Switch", (!mMasterSwitch.isChecked() ? "On->Off" : "Off->On"));
                        break;
                    case "touchSensitivity":
                        SALogUtil.insertSALog("231",
                                2185L, "Touchsensitivity_Switch", (!mMasterSwitch.isChecked() ? "On->Off" : "Off->On"));
                        break;
                    case "theaterMode":
                        SALogUtil.insertSALog("234",
                                2194L, "Theater_Switch", (!mMasterSwitch.isChecked() ? "On->Off" : "Off->On"));
                        break;
                    case "goodNightMode":
                        SALogUtil.insertSALog("236",
                                2196L, "Good night_Switch", (!mMasterSwitch.isChecked() ? "On->Off" : "Off->On"));
                        break;
                }
            }
        });
        // The title is set once mTag is known, and the setting handler for the "advancedfeatures"
        // category is added last, after views and listeners are in place.
        customizeActionBar();
        addSettingHandler("advancedfeatures");
    }

    @Override
    protected void customizeActionBar() {
        String title = null;
        // A tag matching no case leaves title null and mScreenId empty, which turns off the Up
        // button log in closeScreen.
        switch (mTag) {
            case "wakeUpGesture":
                title = getString(R.string.wake_up_gesture_title_text);
                mScreenId = "228";
                break;
            case "touchWakeUp":
                title = getString(R.string.touch_wake_up_title_text);
                mScreenId = "250";
                break;
            case "bezelWakeUp":
                title = getString(R.string.bezel_wake_up_title_text);
                mScreenId = "229";
                break;
            case "touchSensitivity":
                title = getString(R.string.touch_sensitivity_title_text);
                mScreenId = "231";
                break;
            case "theaterMode":
                title = getString(R.string.theater_mode_title_text);
                mScreenId = "234";
                break;
            case "goodNightMode":
                title = getString(R.string.goodnight_mode_title_text);
                mScreenId = "236";
                break;
        }
        // The action bar helper may be absent, so the activity title is set in either case.
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(title);
        }
        getActivity().setTitle(title);
    }

    @Override
    public void closeScreen() {
        // Logs the Up button under this screen's id before finishing; without an id only the
        // finish happens.
        if(!TextUtils.isEmpty(mScreenId))
            SALogUtil.insertSALog(mScreenId, 1000L, "Up button");
        getActivity().finish();
    }
}
