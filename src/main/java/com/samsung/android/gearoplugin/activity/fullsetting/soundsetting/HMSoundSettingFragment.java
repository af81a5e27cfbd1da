/*
 * Builds the watch's sound and vibration settings screen from a SoundSetting snapshot taken from
 * HostManagerInterface. onStart looks up the ten rows in the activity, makes the fragment their
 * click listener, sets the screen title and registers a setting handler under "sound".
 * updateSettingValue re-reads the snapshot into mSoundSetting, then calls setMenuVisibility to
 * hide and shape rows and updateUI to fill in their values. In onClick, a switch row flips its
 * state, logs the change and syncs the new value, and refreshes only when the sync reports
 * success; list rows open another screen instead.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.soundsetting;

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
import com.samsung.android.gearoplugin.activity.fullsetting.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.RingTone;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;

public class HMSoundSettingFragment extends SettingFragment implements View.OnClickListener {

    private static final String TAG = HMSoundSettingFragment.class.getSimpleName();
    private SettingDoubleTextItem mSoundMode;
    private SettingDoubleTextWithSwitchItem mVibWithSound;
    private SettingSingleTextItem mVolume;
    private SettingDoubleTextItem mVibIntensity;
    private SettingDoubleTextWithSwitchItem mLongVibration;
    private SettingDoubleTextItem mRingtones;
    private SettingDoubleTextItem mRingtoneVibration;
    private SettingDoubleTextItem mNotificationSound;
    private SettingDoubleTextItem mNotifcationVibration;
    private SettingSingleTextWithSwitchItem mTouchSound;
    /**
     * Latest snapshot from the host; null until updateSettingValue first runs, and read by both
     * setMenuVisibility and updateUI.
     */
    private SoundSetting mSoundSetting = null;


    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sound_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rows are looked up through the activity rather than this fragment's view, so the
        // inflated layout must already be in the activity's hierarchy by onStart; every later
        // findViewById on the activity depends on this too.
        mSoundMode = (SettingDoubleTextItem) getActivity().findViewById(R.id.sound_mode);
        mVibWithSound = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.vibrate_with_sound);
        mVolume = (SettingSingleTextItem) getActivity().findViewById(R.id.volume);
        mVibIntensity = (SettingDoubleTextItem) getActivity().findViewById(R.id.vibration_intensity);
        mLongVibration = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.long_vibration);
        mRingtones = (SettingDoubleTextItem) getActivity().findViewById(R.id.ringtoneList);
        mRingtoneVibration = (SettingDoubleTextItem) getActivity().findViewById(R.id.ringtone_vibration);
        mNotificationSound = (SettingDoubleTextItem) getActivity().findViewById(R.id.notification_sound);
        mNotifcationVibration = (SettingDoubleTextItem) getActivity().findViewById(R.id.notification_vibration);
        mTouchSound = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.touch_sound);

        mSoundMode.setOnClickListener(this);
        mVibWithSound.setOnClickListener(this);
        mVolume.setOnClickListener(this);
        mVibIntensity.setOnClickListener(this);
        mLongVibration.setOnClickListener(this);
        mRingtones.setOnClickListener(this);
        mRingtoneVibration.setOnClickListener(this);
        mNotificationSound.setOnClickListener(this);
        mNotifcationVibration.setOnClickListener(this);
        mTouchSound.setOnClickListener(this);
        // Both switch rows show the same subtext string.
        mVibWithSound.setSubText(getResources().getString(R.string.long_vibration_subtext));
        mLongVibration.setSubText(getResources().getString(R.string.long_vibration_subtext));
        // The title depends on whether the current device reports the "speaker" feature: with it
        // the sound-and-vibration title is used, without it the vibration-only title. The activity
        // title below is set whether or not an action bar helper exists.
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle((Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker")) ?
                    getString(R.string.sound_and_vibration_menu_title) : getString(R.string.vibration_menu_title));
        }
        getActivity().setTitle((Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker")) ?
                getString(R.string.sound_and_vibration_menu_title) : getString(R.string.vibration_menu_title));
        addSettingHandler("sound");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.long_vibration:
                // The switch is flipped before logging, so the log's !isChecked() is the old
                // state: off before the tap gives isChecked() true after it and "Off->On". The new
                // state is sent as "true" or "false", and the screen is re-read only when
                // settingSync returns true.
                mLongVibration.setChecked(!mLongVibration.isChecked());
                SALogUtil.insertSALog("214", 2111L, "Long vibration", !mLongVibration.isChecked() ? "On->Off" : "Off->On");
                if (HostManagerInterface.getInstance().settingSync(1, "longVibration", "soundSetting", String.valueOf(mLongVibration.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.notification_sound:
                SALogUtil.insertSALog("214", 2114L, "Notification sound");
                // Every HMRadioButtonListFragment launch passes "id" 0 and picks the list with
                // "menu": 0 for sound mode, 1 for vibration intensity, 2 for notification
                // vibration, 3 for ringtone vibration and 4 for notification sound.
                Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("id", 0);
                        intent.putExtra("menu", 4);
                    }
                });
                break;
            case R.id.notification_vibration:
                SALogUtil.insertSALog("214", 2115L, "Notification vibration");
                Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("id", 0);
                        intent.putExtra("menu", 2);
                    }
                });
                break;
            case R.id.ringtoneList:
                SALogUtil.insertSALog("214", 2112L, "Ringtone");
                // The ringtone and volume screens are started with no intent handler, so no extras
                // are added.
                Navigator.startActivityFromResult(getActivity(), HMRingToneListFragment.class, null);
                break;
            case R.id.ringtone_vibration:
                SALogUtil.insertSALog("214", 2113L, "Ringtone vibration");
                Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("id", 0);
                        intent.putExtra("menu", 3);
                    }
                });
                break;
            case R.id.sound_mode:
                SALogUtil.insertSALog("214", 2107L, "Sound mode");
                Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("id", 0);
                        intent.putExtra("menu", 0);
                    }
                });
                break;
            case R.id.touch_sound:
                mTouchSound.setChecked(!mTouchSound.isChecked());
                SALogUtil.insertSALog("214", 2116L, "Touch sounds", !mTouchSound.isChecked() ? "On->Off" : "Off->On");
                if (HostManagerInterface.getInstance().settingSync(1, "touchSound", "soundSetting", String.valueOf(mTouchSound.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.vibrate_with_sound:
                mVibWithSound.setChecked(!mVibWithSound.isChecked());
                SALogUtil.insertSALog("214", 2108L, "Vibrate with sound", !mVibWithSound.isChecked() ? "On->Off" : "Off->On");
                if (HostManagerInterface.getInstance().settingSync(1, "vibrateWithSound", "soundSetting", String.valueOf(mVibWithSound.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.vibration_intensity:
                SALogUtil.insertSALog("214", 2110L, "Vibration intensity");
                Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("id", 0);
                        intent.putExtra("menu", 1);
                    }
                });
                break;
            case R.id.volume:
                SALogUtil.insertSALog("214", 2109L, "Volume");
                Navigator.startActivityFromResult(getActivity(), HMVolumeFragment.class, null);
                break;
        }
    }

    @Override
    protected void updateSettingValue() {
        // A null snapshot while the fragment is attached closes the screen; when the fragment is
        // detached nothing is done, since there is no activity to finish or update.
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        if (mSoundSetting == null || getActivity() == null) {
            if(mSoundSetting == null && getActivity() != null)
                getActivity().finish();
        } else {
            // Visibility is decided before the values are written, and both steps read the
            // snapshot just stored.
            setMenuVisibility();
            updateUI();
        }
    }


    @Override
    protected void updateUI() {
        // Each field read below falls back to a default (null, 0 or false) when the host value is
        // null, and the rows are then filled from those locals.
        Log.d(TAG, "updateUI()");
        if (mSoundSetting == null) {
            Log.d(TAG, "updateUI() - null.");
        } else {

            String strSoundMode = null;
            int iRingtoneVibrationIndex = 0;
            boolean bIsLongVibration = false;
            int iNotificationVibrationIndex = 0;
            int iNotificationSoundIndex = 0;
            boolean bIsVibrateWithSound = false;
            boolean bIsTouchSound = false;

            int iSoundModeIndex = 0;

            if (mSoundSetting.getSoundMode() != null) {
                strSoundMode = mSoundSetting.getSoundMode();
                // The logged sound-mode value is 1 for SOUNDMODE[0], 2 for SOUNDMODE[1] and 3 for
                // anything else, compared without case.
                int iSoundMode = 3;
                if (strSoundMode.equalsIgnoreCase(SettingConstant.SOUNDMODE[0])) {
                    iSoundMode = 1;
                } else if (strSoundMode.equalsIgnoreCase(SettingConstant.SOUNDMODE[1])) {
                    iSoundMode = 2;
                }
                SALogUtil.registerPrefDetailSALog(getActivity(), "2117", iSoundMode);
            }

            // The index is range-checked before it is used, so an empty list or an out-of-range
            // index leaves the subtext unchanged. The logged value is one-based: index 0 is logged
            // as 1.
            if (mSoundSetting != null && mSoundSetting.getVibrationIntensityList() != null && mSoundSetting.getVibrationIntensityList().size() != 0 &&
                    mSoundSetting.getVibrationIntensityIndex() >= 0 && mSoundSetting.getVibrationIntensityIndex() < mSoundSetting.getVibrationIntensityList().size()) {
                mVibIntensity.setSubText(mSoundSetting.getVibrationIntensityList().get(mSoundSetting.getVibrationIntensityIndex()));
                SALogUtil.registerPrefDetailSALog(getActivity(), "2119", mSoundSetting.getVibrationIntensityIndex() + 1);
            }

            if (mSoundSetting.getRingtoneVibration() != null) {
                // The string must be a decimal integer within the bounds of RINGTONE_VIBRATION,
                // because it is used as an index into that array further down.
                iRingtoneVibrationIndex = Integer.parseInt(mSoundSetting.getRingtoneVibration());
            }

            if (mSoundSetting.isVibWithSound() != null) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text gives false. The value is logged as 1 or 0.
                bIsVibrateWithSound = Boolean.parseBoolean(mSoundSetting.isVibWithSound());
                SALogUtil.registerPrefDetailSALog(getActivity(), "2118", bIsVibrateWithSound ? 1L : 0L);
            }

            if (mSoundSetting.isLongvibration() != null) {
                bIsLongVibration = Boolean.parseBoolean(mSoundSetting.isLongvibration());
                SALogUtil.registerPrefDetailSALog(getActivity(), "2120", bIsLongVibration ? 1L : 0L);
            }

            if (mSoundSetting.getNotificationVibration() != null) {
                // Like the ringtone vibration value, this string is used below as an unchecked
                // index, here into NOTIFICATION_VIBRATION.
                iNotificationVibrationIndex = Integer.parseInt(mSoundSetting.getNotificationVibration());
            }

            if (mSoundSetting.getNotificationSound() != null) {
                // This index is used for whichever notification-sound array isGearGPlugin selects,
                // so it must be within that array's bounds.
                iNotificationSoundIndex = Integer.parseInt(mSoundSetting.getNotificationSound());
            }

            if (mSoundSetting.isTouchSound() != null) {
                bIsTouchSound = Boolean.parseBoolean(mSoundSetting.isTouchSound());
                SALogUtil.registerPrefDetailSALog(getActivity(), "2125", bIsTouchSound ? 1L : 0L);
            }

            // Unlike the case-insensitive check above, this match is exact. A null or unmatched
            // mode leaves the index at 0, so SOUNDMODE_LIST[0] is shown.
            for (int i = 0; i < SettingConstant.SOUNDMODE.length; i++) {
                if (SettingConstant.SOUNDMODE[i].equals(strSoundMode)) {
                    iSoundModeIndex = i;
                    break;
                }
            }

            mSoundMode.setSubText(HostManagerUtils.SOUNDMODE_LIST[iSoundModeIndex]);

            // Vibrate-with-sound can be toggled only when the mode is SOUNDMODE[0] (ignoring case)
            // or unknown. In every other mode it is greyed out but still shows the host's value.
            if (strSoundMode != null && !strSoundMode.equalsIgnoreCase(SettingConstant.SOUNDMODE[0])) {
                mVibWithSound.setEnabled(false);
                mVibWithSound.setChecked(bIsVibrateWithSound);
            } else {
                mVibWithSound.setEnabled(true);
                mVibWithSound.setChecked(bIsVibrateWithSound);
            }

            mRingtoneVibration.setSubText(getString(HostManagerUtils.RINGTONE_VIBRATION[iRingtoneVibrationIndex]));
            SALogUtil.registerPrefDetailSALog(getActivity(), "2122", getString(HostManagerUtils.RINGTONE_VIBRATION[iRingtoneVibrationIndex]));

            mLongVibration.setChecked(bIsLongVibration);

            mNotifcationVibration.setSubText(getString(HostManagerUtils.NOTIFICATION_VIBRATION[iNotificationVibrationIndex]));
            SALogUtil.registerPrefDetailSALog(getActivity(), "2124", getString(HostManagerUtils.NOTIFICATION_VIBRATION[iNotificationVibrationIndex]));

            // The notification-sound labels come from one of two arrays, depending on the plugin
            // type; the same choice is made again for the log below.
            mNotificationSound.setSubText(getString((HostManagerUtils.isGearGPlugin(getActivity()))
                    ? HostManagerUtils.NOTIFICATION_SOUND_FOR_GALILEO[iNotificationSoundIndex]
                    : HostManagerUtils.NOTIFICATION_SOUND_FOR_SOLIS[iNotificationSoundIndex]));

            SALogUtil.registerPrefDetailSALog(getActivity(), "2123", getString((HostManagerUtils.isGearGPlugin(getActivity()))
                    ? HostManagerUtils.NOTIFICATION_SOUND_FOR_GALILEO[iNotificationSoundIndex]
                    : HostManagerUtils.NOTIFICATION_SOUND_FOR_SOLIS[iNotificationSoundIndex]));

            // The same range check as for vibration intensity; the row shows the name of the
            // selected RingTone entry.
            if (mSoundSetting != null && mSoundSetting.getRingtoneList() != null && mSoundSetting.getRingtoneList().size() != 0 &&
                    mSoundSetting.getRingtoneIndex() >= 0 && mSoundSetting.getRingtoneIndex() < mSoundSetting.getRingtoneList().size()) {
                mRingtones.setSubText(mSoundSetting.getRingtoneList().get(mSoundSetting.getRingtoneIndex()).getName());
                SALogUtil.registerPrefDetailSALog(getActivity(), "2121", mSoundSetting.getRingtoneList().get(mSoundSetting.getRingtoneIndex()).getName());
            }

            mTouchSound.setChecked(bIsTouchSound);

        }

    }

    // Items that need the watch speaker are hidden when the device has none; corners and dividers follow the visible items.
    private void setMenuVisibility(){
        // Each row either gets a rounded-corner background or is hidden along with its divider.
        // Later steps may show again a divider that an earlier step hid, so the order of these
        // blocks matters.
        Log.d(TAG, "setMenuVisibility()");
        // Rows that need a speaker (sound mode, vibrate with sound, volume, ringtones,
        // notification sound, touch sound) are hidden when this is false, whatever the snapshot
        // holds.
        boolean bIsSupportedSoundMode = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker");
        Log.d(TAG, "isSupportedSoundMode :" + bIsSupportedSoundMode);
        if (mSoundSetting != null) {
            if (mSoundSetting.getSoundMode() != null && bIsSupportedSoundMode){
                mSoundMode.setBackgroundWithRoundedCorner(1);
            }else {
                mSoundMode.setVisibility(View.GONE);
                getActivity().findViewById(R.id.sound_mode_divider).setVisibility(View.GONE);
            }

            if (mSoundSetting.isVibWithSound() != null && bIsSupportedSoundMode) {
                mVibWithSound.setBackgroundWithRoundedCorner(0);
            } else {
                mVibWithSound.setVisibility(View.GONE);
                getActivity().findViewById(R.id.vibrate_with_sound_divider).setVisibility(View.GONE);
            }

            // Volume stays visible if any one of the four volume values is present and the device
            // has a speaker.
            if((mSoundSetting.getMedia() == null && mSoundSetting.getNotification() == null && mSoundSetting.getRingtone() == null && mSoundSetting.getSystem() == null) || !bIsSupportedSoundMode){
                mVolume.setVisibility(View.GONE);
            }else {
                mVolume.setBackgroundWithRoundedCorner(2);
            }
            if (mSoundSetting.getVibrationIntensityList() != null && mSoundSetting.getVibrationIntensityList().size() != 0 &&
                    mSoundSetting.getVibrationIntensityIndex() >= 0 && mSoundSetting.getVibrationIntensityIndex() < mSoundSetting.getVibrationIntensityList().size()) {
                mVibIntensity.setBackgroundWithRoundedCorner(1);
                // When vibration intensity is shown, the volume divider above it appears only if
                // the volume row can also appear, that is, when a speaker is present.
                getActivity().findViewById(R.id.volume_divider).setVisibility(bIsSupportedSoundMode ? View.VISIBLE : View.GONE);
            }else {
                mVibIntensity.setVisibility(View.GONE);
                getActivity().findViewById(R.id.volume_divider).setVisibility(View.GONE);
                getActivity().findViewById(R.id.vibration_intensity_divider).setVisibility(View.GONE);
            }

            if(mSoundSetting.isLongvibration() == null){
                mLongVibration.setVisibility(View.GONE);
            }else {
                mLongVibration.setBackgroundWithRoundedCorner(2);
            }

            // This visibility check only rejects an index of -1, while updateUI range-checks the
            // index before it sets the ringtone name.
            if (mSoundSetting.getRingtoneList() != null && mSoundSetting.getRingtoneList().size() != 0
                    && mSoundSetting.getRingtoneIndex() != -1 && bIsSupportedSoundMode) {
                mRingtones.setBackgroundWithRoundedCorner(1);
            }
            else {
                mRingtones.setVisibility(View.GONE);
                // Hiding the ringtone row also hides the long-vibration divider; the no-speaker
                // branch below shows it again when ringtone vibration is present.
                getActivity().findViewById(R.id.long_vibration_divider).setVisibility(View.GONE);
                getActivity().findViewById(R.id.ringtoneList_divider).setVisibility(View.GONE);
            }

            if (mSoundSetting.getRingtoneVibration() == null) {
                mRingtoneVibration.setVisibility(View.GONE);
            } else {
                // Without a speaker the ringtone row is gone, so ringtone vibration takes a
                // different corner value and the long-vibration divider that was hidden above is
                // shown again.
                if(bIsSupportedSoundMode) {
                    mRingtoneVibration.setBackgroundWithRoundedCorner(2);
                }else {
                    getActivity().findViewById(R.id.long_vibration_divider).setVisibility(View.VISIBLE);
                    mRingtoneVibration.setBackgroundWithRoundedCorner(1);
                }
            }

            if (mSoundSetting.getNotificationSound() != null && bIsSupportedSoundMode) {
                mNotificationSound.setBackgroundWithRoundedCorner(1);
            }
            else {
                mNotificationSound.setVisibility(View.GONE);
                getActivity().findViewById(R.id.ringtone_vibration_divider).setVisibility(View.GONE);
                getActivity().findViewById(R.id.notification_sound_divider).setVisibility(View.GONE);
            }

            if (mSoundSetting.getNotificationVibration() == null) {
                mNotifcationVibration.setVisibility(View.GONE);
                getActivity().findViewById(R.id.notification_vibration_divider).setVisibility(View.GONE);
            } else {
                // The notification-vibration divider is hidden in both branches; the touch-sound
                // block shows it again when that row is visible.
                getActivity().findViewById(R.id.notification_vibration_divider).setVisibility(View.GONE);
                mNotifcationVibration.setBackgroundWithRoundedCorner(bIsSupportedSoundMode ? 0 : 2);
                // Without a speaker, notification sound has already hidden its divider; it is
                // shown again here so notification vibration keeps a divider above it.
                if(!bIsSupportedSoundMode) {
                    getActivity().findViewById(R.id.notification_sound_divider).setVisibility(View.VISIBLE);
                }
            }

            if (mSoundSetting.isTouchSound() != null  && bIsSupportedSoundMode) {
                // The divider above touch sound is shown only together with the row, overriding
                // the hiding in the previous block.
                getActivity().findViewById(R.id.notification_vibration_divider).setVisibility(View.VISIBLE);
                mTouchSound.setBackgroundWithRoundedCorner(2);
            } else {
                mTouchSound.setVisibility(View.GONE);
                Log.d(TAG,"isTouchSound is null. " + bIsSupportedSoundMode);
            }
        }
    }

    @Override
    public void closeScreen() {
        // Logs the up-button press before closing the hosting activity.
        SALogUtil.insertSALog("214", 1000L, "Up button");
        getActivity().finish();
    }
}
