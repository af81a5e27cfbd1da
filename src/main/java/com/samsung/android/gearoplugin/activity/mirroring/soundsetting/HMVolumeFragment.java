/*
 * Shows the watch's six volume sliders (ringtone, accessibility, media, notifications, system and
 * Bixby voice) and keeps them in step with the SoundSetting snapshot held by HostManagerInterface.
 * onStart finds and tints the sliders. updateSettingValue refreshes the snapshot and drives
 * setMenuVisibility and updateUI, and the four update*Status helpers enable or dim rows depending
 * on sound mode and do-not-disturb state. Each slider holds a volume step times 1000 plus a
 * remainder below 1000. Dragging only swaps icons in onProgressChanged; releasing converts the
 * position back to a whole step and sends it through settingSync. onStop sends a closing sync.
 */
package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * One instance acts as the change listener for all six sliders, and tells them apart by view ID.
 */
public class HMVolumeFragment extends SoundFragment implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = HMVolumeFragment.class.getSimpleName();
    /**
     * Sliders are looked up through the activity in onStart. Each holds step*1000 plus a remainder
     * below 1000, so a stored step of 7 with a remainder of 400 shows as 7400.
     */
    private SeekBar mRingtoneSeekBar = null;
    private SeekBar mAccessibilitySeekBar = null;
    private SeekBar mMediaSeekBar = null;
    private SeekBar mNotificationsSeekBar = null;
    private SeekBar mSystemSeekBar = null;
    private SeekBar mBixbySeekBar = null;
    /**
     * Latest snapshot from HostManagerInterface, replaced in onStart and on each
     * updateSettingValue. A stream whose getter returns null has its row hidden by
     * setMenuVisibility and is skipped by updateUI.
     */
    private SoundSetting mSoundSetting;
    /**
     * Keys the DND sync preference lookup and the wearable feature check, so it must be set before
     * updateUI runs.
     */
    private String mDeviceId;
    /**
     * Analytics event ID of the last slider released; it stays -1 until onStopTrackingTouch sets
     * it.
     */
    private long mEventId = -1;
    /**
     * Media progress above this value counts as loud: the slider switches to the ear-shock track,
     * the ear-shock thumb colour and the high-volume icon. On the ×1000 scale, step 9 (9000) stays
     * normal while step 10 (10000) crosses it.
     */
    private static final int EAR_SHOCK = 9500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it. The sliders are later found through the
        // activity rather than through this returned view, so onStart relies on the layout already
        // being in the activity's hierarchy.
        return inflater.inflate(R.layout.sound_volume, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The snapshot is re-read on every start. updateUI is not called here, so the slider
        // positions are only filled when updateSettingValue runs.
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();

        mRingtoneSeekBar = (SeekBar) getActivity().findViewById(R.id.ringtone_seekbar);
        mAccessibilitySeekBar = (SeekBar) getActivity().findViewById(R.id.accessibility_seekbar);
        mMediaSeekBar = (SeekBar) getActivity().findViewById(R.id.media_seekbar);
        mNotificationsSeekBar = (SeekBar) getActivity().findViewById(R.id.notifications_seekbar);
        mSystemSeekBar = (SeekBar) getActivity().findViewById(R.id.system_seekbar);
        mBixbySeekBar = (SeekBar) getActivity().findViewById(R.id.bixby_seekbar);

        // With one shared listener, both onProgressChanged and onStopTrackingTouch branch on
        // seekBar.getId().
        mRingtoneSeekBar.setOnSeekBarChangeListener(this);
        mAccessibilitySeekBar.setOnSeekBarChangeListener(this);
        mMediaSeekBar.setOnSeekBarChangeListener(this);
        mBixbySeekBar.setOnSeekBarChangeListener(this);
        mNotificationsSeekBar.setOnSeekBarChangeListener(this);
        mSystemSeekBar.setOnSeekBarChangeListener(this);

        // Thumbs start in the primary colour. The update*Status helpers and the media ear-shock
        // branches later swap this tint to the dim or ear-shock colour and back.
        mRingtoneSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mAccessibilitySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mMediaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mBixbySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mNotificationsSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mSystemSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        // Below Android M the plain track is used; from M the media track variant with the
        // ear-shock marking is used. The same SDK choice is repeated wherever the media slider
        // returns to its normal look.
        mMediaSeekBar.setProgressDrawable(getResources().getDrawable(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.drawable.seekbar_style : R.drawable.seekbar_with_ear_shock_style));

        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());

        initActionBar(getString(R.string.volume));
        // The same "216" screen ID is passed to insertSALog when a slider is released.
        setUpButtonListener("216");
        addSettingHandler("sound");
    }

    /**
     * Refreshes the screen from the latest SoundSetting. Visibility is set before updateUI so
     * hidden rows are settled before their sliders are filled. If the snapshot is still null, a
     * full sync is requested instead; if only the activity is gone, nothing happens.
     */
    @Override
    protected void updateSettingValue() {
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();

        if (mSoundSetting != null && getActivity() != null) {
            setMenuVisibility();
            updateUI();
        } else if (mSoundSetting == null) {
            // With no snapshot yet, a full sync with code 6 is requested and the screen stays as
            // it is until a later call finds data.
            HostManagerInterface.getInstance().settingSync(6, null, null, "fullsync");
        }
    }

    /**
     * Hides both the label and the container of each stream whose value is null, and shows them
     * otherwise. Needs a non-null mSoundSetting and a live activity, which updateSettingValue
     * checks before calling.
     */
    private void setMenuVisibility() {
        getActivity().findViewById(R.id.ringtone_text).setVisibility(mSoundSetting.getRingtone() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.ringtone_layout_container).setVisibility(mSoundSetting.getRingtone() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.accessibility_text).setVisibility(mSoundSetting.getAccessibility() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.accessibility_layout_container).setVisibility(mSoundSetting.getAccessibility() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.media_text).setVisibility(mSoundSetting.getMedia() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.media_layout_container).setVisibility(mSoundSetting.getMedia() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.notifications_text).setVisibility(mSoundSetting.getNotification() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.notifications_layout_container).setVisibility(mSoundSetting.getNotification() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.system_text).setVisibility(mSoundSetting.getSystem() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.system_layout_container).setVisibility(mSoundSetting.getSystem() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.bixby_text).setVisibility(mSoundSetting.getBixbyVoice() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.bixby_layout_container).setVisibility(mSoundSetting.getBixbyVoice() == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Pushes mSoundSetting into the sliders, icons and enabled state. Each stream value must parse
     * as an integer, or parseInt throws. For a stream at step 6 and a slider at 3400, the slider
     * becomes 400 + 6000 = 6400, keeping the remainder from the last drag. The row enabling is
     * done twice: first from sound mode alone, then overridden by the do-not-disturb checks.
     */
    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // True only when a sound mode is set and equals the first SOUNDMODE entry, so a null mode
        // counts as not sound mode here. The enable check further down treats a null mode as
        // enabled.
        boolean isSoundMode = (mSoundSetting.getSoundMode() != null && mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) ? true : false;
        Log.d(TAG, "isSoundMode : " + isSoundMode);

        if (mSoundSetting.getRingtone() != null) {
            int ringProgress = mRingtoneSeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getRingtone());
            // Outside sound mode the ringtone is forced to 0; notifications and system below
            // follow the same rule.
            mRingtoneSeekBar.setProgress(isSoundMode ? ringProgress + (controlValue * 1000) : 0);
            // The progress is read back rather than computed, so the icon follows the value the
            // slider actually accepted after clamping.
            if (mRingtoneSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.ringtone_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.ringtone_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            // Reports the resulting progress on the ×1000 scale as a preference detail. The other
            // streams use IDs 2133 to 2137.
            SALogUtil.registerPrefDetailSALog(getActivity(), "2132", mRingtoneSeekBar.getProgress());
        }

        if (mSoundSetting.getAccessibility() != null) {
            int accessibilityProgress = mAccessibilitySeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getAccessibility());
            // Accessibility has no sound-mode check, so it keeps its volume even when ringtone,
            // notifications and system are zeroed. Media and Bixby below behave the same way.
            mAccessibilitySeekBar.setProgress(accessibilityProgress + (controlValue * 1000));
            if (mAccessibilitySeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.accessibility_layout_icon).setBackgroundResource(R.drawable.ic_accessibility_mute);
            } else {
                getActivity().findViewById(R.id.accessibility_layout_icon).setBackgroundResource(R.drawable.ic_accessibility);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2133", mAccessibilitySeekBar.getProgress());
        }

        if (mSoundSetting.getMedia() != null) {
            int mediaProgress = mMediaSeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getMedia());
            mMediaSeekBar.setProgress(mediaProgress + (controlValue * 1000));
            if (mMediaSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(R.drawable.ic_media_mute);
            } else {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(mMediaSeekBar.getProgress() <= EAR_SHOCK ? R.drawable.ic_media : R.drawable.ic_media_high);
            }
            // The ear-shock look applies only above the threshold. For example, step 10 gives
            // 10000 and switches to the loud style, while step 9 gives 9000 and keeps the normal
            // track.
            if (mMediaSeekBar.getProgress() <= EAR_SHOCK) {
                mMediaSeekBar.setProgressDrawable(getActivity().getResources().getDrawable((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? R.drawable.seekbar_style : R.drawable.seekbar_with_ear_shock_style));
            } else if (mMediaSeekBar.getProgress() != 0) {
                mMediaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.ear_shock_seekbar_style));
                mMediaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.ear_shock_color), PorterDuff.Mode.SRC_IN);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2134", mMediaSeekBar.getProgress());
        }

        if (mSoundSetting.getNotification() != null) {
            int notiProgress = mNotificationsSeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getNotification());
            mNotificationsSeekBar.setProgress(isSoundMode ? notiProgress + (controlValue * 1000) : 0);
            if (mNotificationsSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_noti_mute);
            } else {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_noti);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2135", mNotificationsSeekBar.getProgress());
        }

        if (mSoundSetting.getSystem() != null) {
            int systemProgress = mSystemSeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getSystem());
            mSystemSeekBar.setProgress(isSoundMode ? systemProgress + (controlValue * 1000) : 0);
            if (mSystemSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_system_mute);
            } else {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_system);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2136", mSystemSeekBar.getProgress());
        }

        if (mSoundSetting.getBixbyVoice() != null) {
            int bixbyProgress = mBixbySeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getBixbyVoice());
            mBixbySeekBar.setProgress(bixbyProgress + (controlValue * 1000));
            if (mBixbySeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_bixby_mute);
            } else {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_bixby);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2137", mBixbySeekBar.getProgress());
        }

        // First pass: a non-default sound mode dims the system and notification rows, and
        // otherwise they are enabled. The DND branches below may override this.
        if (mSoundSetting.getSoundMode() != null && !mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
            updateSystemStatus(false);
            updateNotificationStatus(false);
        } else {
            updateSystemStatus(true);
            updateNotificationStatus(true);
        }

        // Each slider's content description copies its row label, so screen readers announce the
        // stream name.
        mRingtoneSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.ringtone_text)).getText());
        mAccessibilitySeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.accessibility_text)).getText());
        mNotificationsSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.notifications_text)).getText());
        mMediaSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.media_text)).getText());
        mBixbySeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.bixby_text)).getText());
        mSystemSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.system_text)).getText());

        // The phone's DND policy is consulted only when isNeedCheckingDNDStatus holds and the
        // per-device DND sync preference is on. isNeedCheckingDNDStatus already requires the watch
        // DND to be on, and the preference defaults to true when unset.
        if (isNeedCheckingDNDStatus() && HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true)) {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            String policy = null;
            // isNeedCheckingDNDStatus requires Android P or later, so this check always passes on
            // this path and policy is non-null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                policy = notificationManager.getNotificationPolicy().toString();
            }
            Log.d(TAG, "policy :" + policy);

            // The sender fields are read directly from the policy. They only count when the
            // matching category is allowed, which the checks below enforce.
            int callsPolicy = notificationManager.getNotificationPolicy().priorityCallSenders;
            int messagePolicy = notificationManager.getNotificationPolicy().priorityMessageSenders;
            if (policy != null) {
                // Categories are detected by name in the policy's text form. Media and Bixby
                // follow the media category, stored here as isAlarmOn. System follows the system
                // category. Notifications are enabled if any of repeat callers, events, reminders,
                // calls or messages is allowed.
                boolean isAlarmOn = policy.contains("PRIORITY_CATEGORY_MEDIA");
                boolean isSystemOn = policy.contains("PRIORITY_CATEGORY_SYSTEM");
                boolean isRepeatedCall = policy.contains("PRIORITY_CATEGORY_REPEAT_CALLERS");
                boolean isEvents = policy.contains("PRIORITY_CATEGORY_EVENTS");
                boolean isReminders = policy.contains("PRIORITY_CATEGORY_REMINDERS");
                // 3 marks calls / messages as not allowed through DND
                if (!policy.contains("PRIORITY_CATEGORY_CALLS")) {
                    callsPolicy = 3;
                }
                if (!policy.contains("PRIORITY_CATEGORY_MESSAGES")) {
                    messagePolicy = 3;
                }

                updateMediaStatus(isAlarmOn);
                updateBixbyStatus(isAlarmOn);
                // A non-default sound mode already dimmed system and notifications in the first
                // pass, so the DND result must not re-enable them.
                if (mSoundSetting.getSoundMode() != null && !mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
                    Log.d(TAG, "System, Notification are already dimed.");
                } else {
                    updateSystemStatus(isSystemOn);
                    updateNotificationStatus(isRepeatedCall || isEvents || isReminders || callsPolicy != 3 || messagePolicy != 3);
                }
            }
        } else if (isGearDNDTunOn()) {
            updateSystemStatus(false);
            updateNotificationStatus(false);
        } else {
            // Neither DND case applies, so system and notification rows are enabled unless the
            // sound mode already dimmed them.
            if (mSoundSetting.getSoundMode() != null && !mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
                Log.d(TAG, "System, Notification are already dimed.");
            } else {
                updateSystemStatus(true);
                updateNotificationStatus(true);
            }
        }
    }

    /**
     * Enables or dims the media row: alpha 1.0 or 0.4, enabled flags on the container, label and
     * layout, and slider progress rebuilt from the media value or forced to 0. The touch listener
     * returns true when disabled, which consumes touches so a dimmed slider cannot be dragged.
     * When enabled it returns false and the SeekBar handles touches normally. Each call replaces
     * the previous listener.
     */
    private void updateMediaStatus(final boolean enable) {
        final float alpha = enable ? 1.0f : 0.4f;
        getActivity().findViewById(R.id.media_container).setEnabled(enable);
        getActivity().findViewById(R.id.media_text).setEnabled(enable);
        getActivity().findViewById(R.id.media_layout).setEnabled(enable);
        getActivity().findViewById(R.id.media_container).setAlpha(alpha);

        if (mSoundSetting != null && mSoundSetting.getMedia() != null) {
            // A disabled row was set to 0, so a later enable starts from remainder 0; media step 8
            // then gives exactly 8000.
            int mediaProgress = mMediaSeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getMedia());
            mMediaSeekBar.setProgress(enable ? mediaProgress + (controlValue * 1000) : 0);
        }
        mMediaSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });

        // The icon and track are chosen from the progress just set. The setProgress above may also
        // have fired onProgressChanged, and this block then settles the final look.
        if (enable) {
            if (mMediaSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(R.drawable.ic_media_mute);
            } else {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(mMediaSeekBar.getProgress() <= EAR_SHOCK ? R.drawable.ic_media : R.drawable.ic_media_high);
            }
            if (mMediaSeekBar.getProgress() <= EAR_SHOCK) {
                mMediaSeekBar.setProgressDrawable(getActivity().getResources().getDrawable((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? R.drawable.seekbar_style : R.drawable.seekbar_with_ear_shock_style));
                mMediaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
            } else {
                mMediaSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.ear_shock_color), PorterDuff.Mode.SRC_IN);
                mMediaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.ear_shock_color), PorterDuff.Mode.SRC_IN);
            }
        } else {
            getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(R.drawable.ic_media_mute);
            // Disabled rows use the dim track, the dim thumb colour and the mute icon, whatever
            // the stored volume.
            mMediaSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_dim_style, null));
            mMediaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.seekbar_dim_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Uses the same enable/dim pattern as updateMediaStatus for the Bixby row, without ear-shock
     * handling, so the enabled track is always the plain style.
     */
    private void updateBixbyStatus(final boolean enable) {
        final float alpha = enable ? 1.0f : 0.4f;
        getActivity().findViewById(R.id.bixby_container).setEnabled(enable);
        getActivity().findViewById(R.id.bixby_text).setEnabled(enable);
        getActivity().findViewById(R.id.bixby_layout).setEnabled(enable);
        getActivity().findViewById(R.id.bixby_container).setAlpha(alpha);

        if (mSoundSetting != null && mSoundSetting.getBixbyVoice() != null) {
            int bixbyProgress = mBixbySeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getBixbyVoice());
            mBixbySeekBar.setProgress(enable ? bixbyProgress + (controlValue * 1000) : 0);
        }
        mBixbySeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });

        if (enable) {
            if (mBixbySeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_bixby_mute);
            } else {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_bixby);
            }
            // The enabled track is set again on every call because a disabled call swapped in the
            // dim drawable.
            mBixbySeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_style));
            mBixbySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        } else {
            getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_bixby_mute);
            mBixbySeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_dim_style, null));
            mBixbySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.seekbar_dim_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Same enable/dim pattern for the system row. updateUI calls it for the sound-mode result and
     * again for the DND result.
     */
    private void updateSystemStatus(final boolean enable) {
        final float alpha = enable ? 1.0f : 0.4f;
        getActivity().findViewById(R.id.system_container).setEnabled(enable);
        getActivity().findViewById(R.id.system_text).setEnabled(enable);
        getActivity().findViewById(R.id.system_layout).setEnabled(enable);
        getActivity().findViewById(R.id.system_container).setAlpha(alpha);

        if (mSoundSetting != null && mSoundSetting.getSystem() != null) {
            int systemProgress = mSystemSeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getSystem());
            mSystemSeekBar.setProgress(enable ? systemProgress + (controlValue * 1000) : 0);
        }
        mSystemSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });

        if (enable) {
            if (mSystemSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_system_mute);
            } else {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_system);
            }
            mSystemSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_style));
            mSystemSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        } else {
            getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_system_mute);
            mSystemSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_dim_style, null));
            mSystemSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.seekbar_dim_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Same enable/dim pattern for the notification row, except that the disabled icon is the
     * vibrate variant instead of the mute one.
     */
    private void updateNotificationStatus(final boolean enable) {
        final float alpha = enable ? 1.0f : 0.4f;
        getActivity().findViewById(R.id.notifications_container).setEnabled(enable);
        getActivity().findViewById(R.id.notifications_text).setEnabled(enable);
        getActivity().findViewById(R.id.notifications_layout).setEnabled(enable);
        getActivity().findViewById(R.id.notifications_container).setAlpha(alpha);

        if (mSoundSetting != null && mSoundSetting.getNotification() != null) {
            int notiProgress = mNotificationsSeekBar.getProgress() % 1000;
            int controlValue = Integer.parseInt(mSoundSetting.getNotification());
            mNotificationsSeekBar.setProgress(enable ? notiProgress + (controlValue * 1000) : 0);
        }
        mNotificationsSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });

        if (enable) {
            if (mNotificationsSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_noti_mute);
            } else {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_noti);
            }
            mNotificationsSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_style));
            mNotificationsSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        } else {
            getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_noti_vibrate);
            mNotificationsSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_dim_style, null));
            mNotificationsSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.seekbar_dim_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Leaving the screen sends a finish sync with code 5 for the volume sound settings.
     */
    @Override
    public void onStop() {
        super.onStop();
        HostManagerInterface.getInstance().settingSync(5, "volume", "soundSetting", "finish");
    }

    /**
     * Nothing is needed at drag start, since values are sent only on release in
     * onStopTrackingTouch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Runs on every progress change, including programmatic setProgress calls from updateUI and
     * the status helpers. It only swaps icons, plus the track and thumb look for media, and sends
     * nothing to the watch. Icons switch to the mute or vibrate variant only at exactly 0, so
     * progress 1 already shows the normal icon.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.ringtone_seekbar) {
            if (progress == 0) {
                getActivity().findViewById(R.id.ringtone_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.ringtone_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
        } else if (seekBar.getId() == R.id.accessibility_seekbar) {
            if (progress == 0) {
                getActivity().findViewById(R.id.accessibility_layout_icon).setBackgroundResource(R.drawable.ic_accessibility_mute);
            } else {
                getActivity().findViewById(R.id.accessibility_layout_icon).setBackgroundResource(R.drawable.ic_accessibility);
            }
        } else if (seekBar.getId() == R.id.media_seekbar) {
            if (progress == 0) {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(R.drawable.ic_media_mute);
            } else {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(progress <= EAR_SHOCK ? R.drawable.ic_media : R.drawable.ic_media_high);
            }
            // When media crosses EAR_SHOCK during a drag, the track and thumb switch live: 9400
            // stays normal and 9600 takes the ear-shock style.
            if (progress <= EAR_SHOCK) {
                seekBar.setProgressDrawable(getActivity().getResources().getDrawable((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? R.drawable.seekbar_style : R.drawable.seekbar_with_ear_shock_style));
                seekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
            } else {
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.ear_shock_seekbar_style));
                seekBar.getThumb().setColorFilter(getResources().getColor(R.color.ear_shock_color), PorterDuff.Mode.SRC_IN);
            }
        } else if (seekBar.getId() == R.id.notifications_seekbar) {
            if (progress == 0) {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_noti_mute);
            } else {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_noti);
            }
        } else if (seekBar.getId() == R.id.system_seekbar) {
            if (progress == 0) {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_system_mute);
            } else {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_system);
            }
        } else if (seekBar.getId() == R.id.bixby_seekbar) {
            if (progress == 0) {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_bixby_mute);
            } else {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_bixby);
            }
        }
    }

    /**
     * On release, maps the slider to its setting name, analytics event ID and label. It then sends
     * the rounded step to the watch with settingSync code 1 and records the event on screen 216. A
     * slider ID outside the six leaves settingName null, so nothing is sent.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        String settingName = null;
        String logName = "";
        if (seekBar.getId() == R.id.ringtone_seekbar) {
            settingName = "ringtone";
            mEventId = 2127L;
            logName = "Ringtone volume";
        } else if (seekBar.getId() == R.id.accessibility_seekbar) {
            settingName = "voice";
            mEventId = 2128L;
            logName = "Accessibility volume";
        } else if (seekBar.getId() == R.id.media_seekbar) {
            settingName = "media";
            mEventId = 2129L;
            logName = "Media volume";
        } else if (seekBar.getId() == R.id.notifications_seekbar) {
            settingName = "notification";
            mEventId = 2130L;
            logName = "Notifications volume";
        } else if (seekBar.getId() == R.id.system_seekbar) {
            settingName = "system";
            mEventId = 2131L;
            logName = "System volume";
        } else if (seekBar.getId() == R.id.bixby_seekbar) {
            settingName = "bixby";
            mEventId = 2132L;
            logName = "Bixby volume";
        }

        if (settingName != null) {
            // Converts progress back to a step: 7400 rounds to 7 and 7600 to 8. Near the ends the
            // result is nudged so a slider not exactly at an end never reports an end. 300 would
            // round to 0 but sends 1, and 14600 would round to 15 but sends 14. Exactly 0 and
            // exactly 15000 still send 0 and 15.
            int volumeProgress = seekBar.getProgress() % 1000;
            int volumeControlValue = Math.round(seekBar.getProgress() / 1000f);
            String volumeValue = String.valueOf(volumeControlValue);
            if (volumeControlValue == 0 && volumeProgress != 0) {
                volumeValue = String.valueOf(1);
            } else if (volumeControlValue == 15 && volumeProgress != 0) {
                volumeValue = String.valueOf(14);
            }
            HostManagerInterface.getInstance().settingSync(1, settingName, "volume", volumeValue);
            SALogUtil.insertSALog("216", mEventId, logName);
        }
    }

    /**
     * True only on a Samsung phone running Android P or later, with notification policy access
     * granted, a watch that supports DND sync, and the watch DND turned on. The checks run left to
     * right, so later ones, including the policy service lookup, run only when earlier ones pass.
     */
    public boolean isNeedCheckingDNDStatus() {
        return SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                isNotificationPolicyAccessGranted() && Utilities.isSupportFeatureWearable(mDeviceId, "support.dnd.sync") && isGearDNDTunOn();
    }

    /**
     * Asks the system NotificationManager whether this app may read the DND policy. Needs a live
     * activity for the service lookup.
     */
    public boolean isNotificationPolicyAccessGranted() {
        return ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
    }

    /**
     * Reads the watch's DND state from AdvancedFeatures. Returns false when no AdvancedFeatures is
     * available or reading it throws.
     */
    public boolean isGearDNDTunOn() {
        boolean isDNDOn = false;
        AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (advancedFeatures != null) {
            try {
                isDNDOn = Boolean.valueOf(advancedFeatures.getIsTurnOnNowEnabled());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDNDOn;
    }
}
