/*
 * Single on/off screen for one feature, chosen by the "tag" extra of the launching intent. onStart
 * reads the tag, binds the views, wires the row and switch listeners, sets the title and registers
 * a main-looper handler with HostManagerInterface. updateSettingValue fetches AdvancedFeatures and
 * either closes the screen when none are available or lets updateUI fill in the description text
 * and the switch state. A user toggle sends the new value through settingSync, then re-reads and
 * redraws. Host messages can force a refresh, show the during-call toast or close the screen.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public class HMSelectFragment extends GearSettingFragment {
    private static final String TAG = HMSelectFragment.class.getSimpleName();

    private View mRootView;
    private SettingSingleTextWithSwitchItem mTextView;
    private RelativeLayout mSwitchLayout;
    private Switch mMasterSwitch;
    private TextView mDescriptionTextView;
    private String mTag;

    /**
     * Last value parsed from AdvancedFeatures for the current tag; it drives the switch in
     * updateUI.
     */
    private boolean mIsChek;

    private AdvancedFeatures mAdvancedFeatures = null;

    /**
     * Set by customizeActionBar from the tag; it stays "" when the tag matches no case.
     */
    private String mScreenId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.select_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onStart() {
        // Without intent extras there is no tag to show, so the activity is finished and mTag is
        // left unset.
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
        } else {
            mTag = getActivity().getIntent().getStringExtra("tag");
        }
        super.onStart();

        mTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mSwitchLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);
        mDescriptionTextView = (TextView) getActivity().findViewById(R.id.description_textview);

        // Tapping anywhere on the row flips the switch, which fires the checked-change listener
        // below just like a direct tap.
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

                // The value is pushed to the host only for user changes. During a host refresh
                // FROM_WHERE is 1, so the setChecked call inside updateUI does not echo the host's
                // own value back.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, mTag, "advancedFeatures",
                            String.valueOf(mMasterSwitch.isChecked()));
                }
                // Re-reads from the host so the switch and its On/Off label reflect what
                // getAdvancedFeatures returns after the sync.
                updateSettingValue();
                switch (mTag) {
                    case "wakeUpGesture":
                        // The switch already holds its new state, so turning it on (isChecked
                        // true) logs "Off->On". The touchWakeUp case logs nothing.
                        SALogUtil.insertSALog("228", 2182L, "Wake up_Switch", !mMasterSwitch.isChecked() ? "On->Off" : "Off->On");
                        break;
                    case "touchWakeUp":
                        break;
                    case "bezelWakeUp":
                        SALogUtil.insertSALog("229", 2183L, "Bezel_Switch", !mMasterSwitch.isChecked() ? "On->Off" : "Off->On");
                        break;
                    case "touchSensitivity":
                        SALogUtil.insertSALog("231", 2185L, "Touchsensitivity_Switch", !mMasterSwitch.isChecked() ? "On->Off" : "Off->On");
                        break;
                    case "theaterMode":
                        SALogUtil.insertSALog("234", 2194L, "Theater_Switch", !mMasterSwitch.isChecked() ? "On->Off" : "Off->On");
                        break;
                    case "goodNightMode":
                        SALogUtil.insertSALog("236", 2196L, "Good night_Switch", !mMasterSwitch.isChecked() ? "On->Off" : "Off->On");
                        break;
                }
            }
        });
        customizeActionBar();
        addSettingHandler();
    }

    private void addSettingHandler() {
        // Bound to the main looper so the UI updates in handleMessage run on the UI thread,
        // whatever thread posts the message.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9900:
                        // updateUI runs synchronously inside this window, so any checked-change it
                        // causes sees FROM_WHERE 1 and skips settingSync; the flag is reset to 0
                        // afterwards.
                        FROM_WHERE = 1;
                        updateSettingValue();
                        FROM_WHERE = 0;
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    case 9903:
                        // The screen closes only when the result is "all" or "advancedfeatures"; a
                        // null or any other category leaves it open.
                        mCategory = msg.getData().getString("result");
                        if(mCategory != null
                                    && (mCategory.equals("all")
                                    || mCategory.equals("advancedfeatures"))) {
                            if(getActivity() != null) getActivity().finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        // With no feature data there is nothing to show, so the screen is closed. When the
        // fragment is detached, nothing happens.
        if (mAdvancedFeatures != null && getActivity() != null)
            updateUI();
        else if (mAdvancedFeatures == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Speaker support decides which description variant the theater and good-night modes show.
        boolean isSupportSpeaker = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker");
        switch (mTag) {
            case "wakeUpGesture":
                mDescriptionTextView.setText(R.string.wake_up_gesture_description_text);
                // Feature values arrive as strings. parseBoolean gives true only for "true" (any
                // case) and false for null or anything else.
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
                StringBuilder tmText = new StringBuilder();
                if(isSupportSpeaker){
                    tmText.append(getString(R.string.theater_mode_description_text_1))
                            .append("\n")
                            .append(getString(R.string.theater_mode_description_text_2))
                            .append("\n")
                            .append(getString(R.string.theater_mode_description_text_3));
                }else{
                    tmText.append(getString(R.string.theater_mode_description_nospeaker_text_1))
                            .append("\n")
                            .append(getString(R.string.theater_mode_description_text_3));
                }
                mDescriptionTextView.setText(tmText.toString());

                mIsChek = Boolean.parseBoolean(mAdvancedFeatures.getIsTheaterMode());
                break;
            case "goodNightMode":
                StringBuilder gnmText = new StringBuilder();
                if(isSupportSpeaker){
                    gnmText.append(getString(R.string.goodnight_mode_description_text_1))
                            .append("\n")
                            .append(getString(R.string.goodnight_mode_description_text_2))
                            .append("\n")
                            .append(getString(R.string.goodnight_mode_description_text_3));
                }else{
                    gnmText.append(getString(R.string.goodnight_mode_description_text_1))
                            .append("\n")
                            .append(getString(R.string.goodnight_mode_description_nospeaker_text_2))
                            .append("\n")
                            .append(getString(R.string.goodnight_mode_description_text_3));
                }
                mDescriptionTextView.setText(gnmText.toString());
                mIsChek = Boolean.parseBoolean(mAdvancedFeatures.getIsGoodNightMode());
                break;
        }
        // If this changes the switch state it fires the checked-change listener, which re-reads
        // values. The second setChecked then sees no change, so the loop stops.
        mMasterSwitch.setChecked(mIsChek);
        if (mMasterSwitch.isChecked()) {
            mTextView.setText(R.string.on_text);
        } else {
            mTextView.setText(R.string.off_text);
        }
    }

    @Override
    protected void customizeActionBar() {
        String ActionBarTitle = null;

        // Picks the title and screen id from the tag. An unmatched tag leaves the title null and
        // mScreenId "".
        switch (mTag) {
            case "wakeUpGesture":
                ActionBarTitle = getString(R.string.wake_up_gesture_title_text);
                mScreenId = "228";
                break;
            case "touchWakeUp":
                ActionBarTitle = getString(R.string.touch_wake_up_title_text);
                mScreenId = "229";
                break;
            case "bezelWakeUp":
                ActionBarTitle = getString(R.string.bezel_wake_up_title_text);
                mScreenId = "229";
                break;
            case "touchSensitivity":
                ActionBarTitle = getString(R.string.touch_sensitivity_title_text);
                mScreenId = "231";
                break;
            case "theaterMode":
                ActionBarTitle = getString(R.string.theater_mode_title_text);
                mScreenId = "234";
                break;
            case "goodNightMode":
                ActionBarTitle = getString(R.string.goodnight_mode_title_text);
                mScreenId = "236";
                break;
        }

        if(mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(ActionBarTitle);
        }
        // The activity title is set even when no action bar helper exists.
        getActivity().setTitle(ActionBarTitle);
    }

    @Override
    public void closeScreen() {
        // The up-button event is logged only when a screen id was assigned, then the screen
        // closes.
        if (!TextUtils.isEmpty(mScreenId)) SALogUtil.insertSALog(mScreenId, 1000L, "Up button");
        getActivity().finish();
    }
}
