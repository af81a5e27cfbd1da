/*
 * Shows two hearing options, mute all sounds and mono audio, as switches backed by the
 * Accessibility data from HostManagerInterface. A tap flips the switch and syncs the new value,
 * except that turning mute on goes through a confirmation dialog first. updateSettingValue
 * re-reads the data and updateUI sets each switch from it, hiding a row whose value is null; the
 * activity finishes when no data comes back. The dialog's dismiss listener refreshes the screen
 * and clears mCommonDialog, so each confirmation path ends in a fresh read.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;

public class HMHearingEnhancements extends SettingFragment implements View.OnClickListener {
    private static final String TAG = HMHearingEnhancements.class.getSimpleName();

    private SettingSingleTextWithSwitchItem mMutesounds;
    private SettingDoubleTextWithSwitchItem mMonoAudio;
    /**
     * Current mute confirmation dialog; set back to null on dismiss, so the next showDialog builds
     * a new one.
     */
    private CommonDialog mCommonDialog;
    private Accessibility mAccessibility = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audio_enhancements, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        mMutesounds = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.mute_all_sounds);
        mMonoAudio = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.mono_audio);

        mMutesounds.setOnClickListener(this);
        mMonoAudio.setOnClickListener(this);

        if(mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.hearing_enhancements_title));
        }
        getActivity().setTitle(getString(R.string.hearing_enhancements_title));

        addSettingHandler("accessibility");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mute_all_sounds:
                // Turning mute off needs no confirmation: the switch is unchecked, false is synced
                // and the screen refreshed. The log reads the state after the change, so it
                // records On->Off.
                if(mMutesounds.isChecked()) {
                    mMutesounds.setChecked(mMutesounds.isChecked() ? false : true);
                    HostManagerInterface.getInstance().settingSync(isOOBE?46:41, "muteAllSounds", "accessibilitySetting", String.valueOf(false));
                    SALogUtil.insertSALog("855", 8523L,
                            "Mute all sounds switch", mMutesounds.isChecked() ? "Off->On" : "On->Off");
                    updateSettingValue();
                } else {
                    // Turning mute on is left to the dialog, which sets the switch and syncs only
                    // once the user answers.
                    showDialog();
                }
                break;
            case R.id.mono_audio:
                // Flipped locally before syncing, so the log and the synced value both use the new
                // state. The screen is refreshed only when settingSync returns true; otherwise the
                // switch keeps the local flip.
                mMonoAudio.setChecked(mMonoAudio.isChecked() ? false : true);
                SALogUtil.insertSALog("855", 8524L,
                        "Mono audio switch", mMonoAudio.isChecked() ? "Off->On" : "On->Off");
                if(HostManagerInterface.getInstance().settingSync(isOOBE?46:41, "monoAudio", "accessibilitySetting", String.valueOf(mMonoAudio.isChecked()))) {
                    updateSettingValue();
                }
                break;
        }
    }

    @Override
    protected void updateSettingValue(){
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        // With data and an activity the switches are redrawn; with no data the activity closes;
        // with no activity nothing happens.
        if(mAccessibility != null && getActivity() != null) {
            updateUI();
        }else if(mAccessibility == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");

        // Each flag is a string: null hides its row, and any other value is parsed so that only
        // "true" in any letter case checks the switch.
        if (mAccessibility.getMuteAllSounds() != null) {
            mMutesounds.setChecked(Boolean.valueOf(mAccessibility.getMuteAllSounds()));
        } else {
            mMutesounds.setVisibility(View.GONE);
        }
        if (mAccessibility.getMonoAudio() != null) {
            mMonoAudio.setChecked(Boolean.valueOf(mAccessibility.getMonoAudio()));
        } else {
            mMonoAudio.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("855", 1000L, "Up button");
        getActivity().finish();
    }

    public void showDialog() {
        // Reuses a dialog that is still showing and rebuilds only when there is none or it is
        // closed; the texts and listeners below are set in either case.
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 1, 0, 3);
            mCommonDialog.createDialog();
        }

        mCommonDialog.setTitle(getActivity().getString(R.string.mute_all_sounds_dialog_title));
        mCommonDialog.setMessage(getActivity().getString(R.string.mute_all_sounds_dialog_content));
        // Touching outside is disabled so the dialog can only be left through OK, cancel or back,
        // each of which syncs a mute value first.
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back acts like cancel: mute stays off and false is synced before dismissing.
                // Returning false leaves the key event unconsumed by this listener.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mMutesounds.setChecked(false);
                    HostManagerInterface.getInstance().settingSync(isOOBE?46:41, "muteAllSounds", "accessibilitySetting", String.valueOf(false));
                    mCommonDialog.dismiss();
                }
                return false;
            }
        });
        mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // OK, cancel and back all dismiss the dialog, so each ends here with the switches
                // redrawn from fresh data and the field cleared for the next showDialog.
                updateSettingValue();

                mCommonDialog = null;
            }
        });
        mCommonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMutesounds.setChecked(true);
                HostManagerInterface.getInstance().settingSync(isOOBE?46:41, "muteAllSounds", "accessibilitySetting", String.valueOf(true));

                // Turning mute on also turns voice assistant off when it is on; Boolean.valueOf
                // gives false for a null value, so no extra sync is sent then.
                if(Boolean.valueOf(mAccessibility.getVoiceAssistant())) {
                    HostManagerInterface.getInstance().settingSync(isOOBE?46:41, "voiceAssistant", "accessibilitySetting", String.valueOf(false));
                }

                if (mCommonDialog != null)
                    mCommonDialog.dismiss();
            }
        });
        mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling keeps mute off and still syncs false, so the stored value matches the
                // unchecked switch.
                mMutesounds.setChecked(false);
                HostManagerInterface.getInstance().settingSync(isOOBE?46:41, "muteAllSounds", "accessibilitySetting", String.valueOf(false));

                if (mCommonDialog != null)
                    mCommonDialog.dismiss();
            }
        });
    }
}
