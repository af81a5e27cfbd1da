/*
 * Shows the accessibility settings screen for the wearable and opens sub-screens from its items.
 * onStart binds the four items from the activity's views, sets the titles and gives
 * HostManagerInterface a main-thread handler. That handler refreshes item visibility, shows a call
 * toast, or closes the activity when the result category is all or accessibility.
 * setMenuVisibility hides the voice and audio items, leaving visibility enhancements and advanced
 * settings, which are the only items whose clicks open a screen.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.GearSettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class HMAccessilbilityFragment extends GearSettingFragment implements View.OnClickListener {
    private static final String TAG = HMAccessilbilityFragment.class.getSimpleName();
    private SettingSingleTextItem mVoiceAndControls;
    private SettingSingleTextItem mVisibilityEnhancements;
    private SettingSingleTextItem mAudioEnhancements;
    private SettingSingleTextItem mAdvancedSettings;
    private View mRootView;

    public HMAccessilbilityFragment() {
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the framework adds the returned view
        // itself.
        this.mRootView = inflater.inflate(R.layout.accessibility, container, false);
        return this.mRootView;
    }

    public void onStart() {
        super.onStart();
        // Items are found through the activity rather than mRootView, so they must be in the
        // activity's view tree by onStart; the lookups and listeners are redone on each restart.
        this.mVoiceAndControls = (SettingSingleTextItem)this.getActivity().findViewById(R.id.voice_and_controls);
        this.mVisibilityEnhancements = (SettingSingleTextItem)this.getActivity().findViewById(R.id.visibility_enhancements);
        this.mAudioEnhancements = (SettingSingleTextItem)this.getActivity().findViewById(R.id.audio_enhancements);
        this.mAdvancedSettings = (SettingSingleTextItem)this.getActivity().findViewById(R.id.advanced_settings);
        this.mVoiceAndControls.setOnClickListener(this);
        this.mVisibilityEnhancements.setOnClickListener(this);
        this.mAudioEnhancements.setOnClickListener(this);
        this.mAdvancedSettings.setOnClickListener(this);
        // The action bar helper may be absent, so only the activity title is set in every case.
        if(this.mActionBarHelper != null) {
            this.mActionBarHelper.setActionBarTitle(this.getString(R.string.setting_accessibility_settings));
        }

        this.getActivity().setTitle(this.getString(R.string.setting_accessibility_settings));
        // Each start builds a new handler and hands the newest one to HostManagerInterface.
        this.addSettingHandler();
    }

    private void addSettingHandler() {
        // Bound to the main looper so the view changes in these cases happen on the UI thread.
        this.mSettingHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 9900:
                        // FROM_WHERE is 1 only while the refresh runs and is set back to 0
                        // afterwards.
                        HMAccessilbilityFragment.this.FROM_WHERE = 1;
                        HMAccessilbilityFragment.this.updateSettingValue();
                        HMAccessilbilityFragment.this.FROM_WHERE = 0;
                        break;
                    case 9902:
                        HMAccessilbilityFragment.this.showDuringCallToast();
                        break;
                    case 9903:
                        // Finishes the activity only for a non-null category of all or
                        // accessibility, and only while the fragment still has an activity.
                        HMAccessilbilityFragment.this.mCategory = msg.getData().getString("result");
                        if(HMAccessilbilityFragment.this.mCategory != null && (HMAccessilbilityFragment.this.mCategory.equals("all") || HMAccessilbilityFragment.this.mCategory.equals("accessibility")) && HMAccessilbilityFragment.this.getActivity() != null) {
                            HMAccessilbilityFragment.this.getActivity().finish();
                        }
                }

            }
        };
        HostManagerInterface.getInstance().setSettingHandler(this.mSettingHandler);
    }

    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Only two items open screens; clicks on the voice or audio items match no case, and those
     * items are hidden once setMenuVisibility runs.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.visibility_enhancements:
                Navigator.startActivityFromResult(this.getActivity(), HMVisibilityEnhancement.class, new Navigator.IntentHandler() {
                    public void addDataToIntent(Intent intent) {
                        // Copies the fragment's isOOBE flag into the launch intent.
                        intent.putExtra("isOOBE", HMAccessilbilityFragment.this.isOOBE);
                    }
                });
                break;
            case R.id.advanced_settings:
                Navigator.startActivityFromResult(this.getActivity(), HMAdvancedSettings.class, new Navigator.IntentHandler() {
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("isOOBE", HMAccessilbilityFragment.this.isOOBE);
                    }
                });
        }

    }

    protected void updateSettingValue() {
        this.setMenuVisibility();
    }

    protected void updateUI() {
        Log.d(TAG, "updateUI()");
    }

    private void setMenuVisibility() {
        Log.d(TAG, "setMenuVisibility()");
        Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(this.getActivity()), "speaker");
        // Skipped once the fragment has no activity, since the handler can deliver a message after
        // that.
        if(this.getActivity() != null) {
            this.mVoiceAndControls.setVisibility(View.GONE);
            this.getActivity().findViewById(R.id.voice_and_controls_divider).setVisibility(View.GONE);
            this.mVisibilityEnhancements.setBackgroundWithRoundedCorner(1);
            this.mAudioEnhancements.setVisibility(View.GONE);
            this.getActivity().findViewById(R.id.audio_enhancements_divider).setVisibility(View.GONE);
        }

    }

    public void closeScreen() {
        this.getActivity().finish();
    }
}
