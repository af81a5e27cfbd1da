/*
 * Shows the voice assistant settings: a volume row that opens HMVolumeFragment and two switch
 * rows, usage hints and dark screen, backed by the Accessibility values from HostManagerInterface.
 * Tapping a switch row flips it and syncs the new value as a string. If the sync returns true, the
 * screen refreshes from Accessibility, and the change is logged after that. updateSettingValue
 * closes the screen when Accessibility is null while the activity exists; otherwise updateUI
 * copies the stored values into the switches.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.soundsetting.HMVolumeFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;

public class HMVoiceAssistantSettings extends SettingFragment implements View.OnClickListener {
    private static final String TAG = HMVoiceAssistantSettings.class.getSimpleName();
    private SettingSingleTextItem mVolume;
    private SettingSingleTextWithSwitchItem mUsageHints;
    private SettingDoubleTextWithSwitchItem mDarkScreen;
    private Accessibility mAccessibility=null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voice_assistant_settings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The rows are found through the activity once the layout is attached, so onClick and
        // updateUI rely on onStart having run first.
        mVolume = (SettingSingleTextItem) getActivity().findViewById(R.id.voice_assistant_volume);
        mUsageHints = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.usage_hints);
        mDarkScreen = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.dark_screen);
        mVolume.setOnClickListener(this);
        mUsageHints.setOnClickListener(this);
        mDarkScreen.setOnClickListener(this);

        if(mActionBarHelper != null){
            mActionBarHelper.setActionBarTitle(getString(R.string.app_name_settings));
        }
        getActivity().setTitle(getString(R.string.app_name_settings));
        addSettingHandler("accessibility");
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.voice_assistant_volume:
                SALogUtil.insertSALog("852", 8510L, "Volume");
                Navigator.startActivityFromResult(getActivity(), HMVolumeFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        // The volume screen receives the isOOBE flag under the key "isOOBE".
                        intent.putExtra("isOOBE",isOOBE);
                    }
                });
                break;
            case R.id.usage_hints:
                // Flipping first means the sync sends the new state; e.g. an unchecked row sends
                // "true".
                mUsageHints.setChecked(mUsageHints.isChecked() ? false : true);
                if(HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41, "usageHints", "accessibilitySetting", String.valueOf(mUsageHints.isChecked()))){
                    updateSettingValue();
                }
                // The log reads the switch after the refresh, so on a successful sync it reports
                // the state updateUI copied from Accessibility.
                SALogUtil.insertSALog("852", 8511L, "Usage  hints switch", mUsageHints.isChecked() ? "Off->On" : "On->Off");

                break;
            case R.id.dark_screen:
                mDarkScreen.setChecked(mDarkScreen.isChecked() ? false : true);
                // The first argument depends on isOOBE; a false return leaves the row flipped
                // without a refresh.
                if(HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41, "darkScreen", "accessibilitySetting", String.valueOf(mDarkScreen.isChecked()))){
                    updateSettingValue();
                }
                SALogUtil.insertSALog("852", 8512L, "Dark screen switch", mDarkScreen.isChecked() ? "Off->On" : "On->Off");

                break;
        }
    }

    @Override
    protected void updateSettingValue() {
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        if (mAccessibility != null && getActivity() != null)
            updateUI();
        else if (mAccessibility == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // A null value leaves the switch as it is rather than hiding the row, and the volume row
        // is never touched here; Boolean.valueOf treats only "true", ignoring case, as checked.
        if(mAccessibility.getUsageHints() != null)
            mUsageHints.setChecked(Boolean.valueOf(mAccessibility.getUsageHints()));
        if(mAccessibility.getDarkScreen() != null) {
            mDarkScreen.setChecked(Boolean.valueOf(mAccessibility.getDarkScreen()));
        }
    }

    @Override
    public void closeScreen() {
        getActivity().finish();
    }
}
