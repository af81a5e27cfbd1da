/*
 * Shows the top-level accessibility menu with four entries and opens the matching detail screen
 * when one is tapped. Views are looked up from the activity in onStart and each entry gets this
 * fragment as its click listener. onClick records an analytics event and launches the chosen
 * detail activity, passing the inherited isOOBE flag as an extra in every case.
 * updateSettingValue, the base-class hook, only adjusts which entries are visible, hiding the
 * speaker-dependent ones when the connected wearable lacks the speaker feature.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class HMAccessibilityFragment extends SettingFragment implements View.OnClickListener {
    private static final String TAG = HMAccessibilityFragment.class.getSimpleName();
    private SettingSingleTextItem mVoiceAndControls;
    private SettingSingleTextItem mVisibilityEnhancements;
    private SettingSingleTextItem mAudioEnhancements;
    private SettingSingleTextItem mAdvancedSettings;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accessibility, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looked up through the activity rather than the fragment's own root, so these ids must be
        // present in the activity's view hierarchy; a missing id gives null and the listener calls
        // below would throw.
        mVoiceAndControls = (SettingSingleTextItem) getActivity().findViewById(R.id.voice_and_controls);
        mVisibilityEnhancements = (SettingSingleTextItem) getActivity().findViewById(R.id.visibility_enhancements);
        mAudioEnhancements = (SettingSingleTextItem) getActivity().findViewById(R.id.audio_enhancements);
        mAdvancedSettings = (SettingSingleTextItem) getActivity().findViewById(R.id.advanced_settings);

        mVoiceAndControls.setOnClickListener(this);
        mVisibilityEnhancements.setOnClickListener(this);
        mAudioEnhancements.setOnClickListener(this);
        mAdvancedSettings.setOnClickListener(this);

        // The inherited action bar helper may be absent, so the title is also set on the activity
        // itself to cover both cases.
        if(mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.setting_accessibility_settings));
        }
        getActivity().setTitle(getString(R.string.setting_accessibility_settings));

        // Uses the same "accessibility" key as the detail screens this menu opens.
        addSettingHandler("accessibility");
    }

    @Override
    public void onClick(View view) {
        // Each case follows one pattern: log the tap under its own event id, then start the detail
        // activity with the isOOBE extra added through the intent handler.
        switch (view.getId()) {
        case R.id.voice_and_controls:
            SALogUtil.insertSALog("850", 8501L, "Voice and controls");
            Navigator.startActivityFromResult(getActivity(), HMScreenReader.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("isOOBE", isOOBE);
                }
            });
            break;
        case R.id.visibility_enhancements:
            SALogUtil.insertSALog("850", 8502L, "Visibility enhancements");
            Navigator.startActivityFromResult(getActivity(), HMVisibilityEnhancement.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("isOOBE", isOOBE);
                }
            });
            break;
        case R.id.audio_enhancements:
            SALogUtil.insertSALog("850", 8503L, "Audio enhancements");
            Navigator.startActivityFromResult(getActivity(), HMHearingEnhancements.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("isOOBE", isOOBE);
                }
            });
            break;
        case R.id.advanced_settings:
            SALogUtil.insertSALog("850", 8504L, "Advanced settings");
            Navigator.startActivityFromResult(getActivity(), HMAdvancedSettings.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("isOOBE", isOOBE);
                }
            });
            break;
        }
    }

    /**
     * Only menu visibility depends on setting data on this screen; updateUI does nothing but log.
     */
    @Override
    protected void updateSettingValue(){
        setMenuVisibility();
    }

    @Override
    protected void updateUI(){
        Log.d(TAG, "updateUI()");
    }

    private void setMenuVisibility() {
        Log.d(TAG, "setMenuVisibility()");

        // The feature check uses the id of the currently selected device; when the speaker is
        // supported nothing is changed, so the entries stay as the layout declares them.
        boolean isSupportedSpeaker = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker");
        if(!isSupportedSpeaker) {
            if (getActivity() == null) {
                return;
            }

            // Without a speaker, voice and audio menus are hidden
            mVoiceAndControls.setVisibility(View.GONE);
            getActivity().findViewById(R.id.voice_and_controls_divider).setVisibility(View.GONE);
            // Once the voice and audio entries are hidden, the visibility entry's background is
            // switched to rounded-corner mode 1.
            mVisibilityEnhancements.setBackgroundWithRoundedCorner(1);
            mAudioEnhancements.setVisibility(View.GONE);
            getActivity().findViewById(R.id.audio_enhancements_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Up navigation logs its own event and finishes the hosting activity instead of popping the
     * fragment.
     */
    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("850", 1000L, "Up button");
        getActivity().finish();
    }
}
