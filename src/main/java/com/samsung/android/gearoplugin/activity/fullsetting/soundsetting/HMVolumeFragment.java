/*
 * Shows five volume sliders (ringtone, accessibility, media, notifications, system) for the
 * connected wearable, reads their levels from the host's SoundSetting and sends changes back
 * through settingSync. onStart binds the sliders, tints their thumbs and registers for "sound"
 * setting updates. updateSettingValue re-fetches SoundSetting, hides rows that have no value and
 * calls updateUI, which fills the sliders and sets their icons. updateUI then dims or enables rows
 * according to the sound mode and the phone's and wearable's do-not-disturb state. Levels are sent
 * to the wearable only when a drag ends, while onProgressChanged keeps each icon in step with
 * every progress change.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.soundsetting;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;

/**
 * The fragment is the one change listener for all five sliders, so each callback below tells the
 * sliders apart by the seekbar's view id.
 */
public class HMVolumeFragment extends SettingFragment implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = HMVolumeFragment.class.getSimpleName();

    private SeekBar mRingtoneSeekBar;
    private SeekBar mAccessibilitySeekBar;
    private SeekBar mMediaSeekBar;
    private SeekBar mNotificationsSeekBar;
    private SeekBar mSystemSeekBar;
    private SoundSetting mSoundSetting;
    private String mDeviceId;
    /**
     * Event code of the last slider released, set in onStopTrackingTouch just before it is logged;
     * stays -1 until a slider is released.
     */
    private long mEventId = -1;

    public HMVolumeFragment() {
        mRingtoneSeekBar = null;
        mAccessibilitySeekBar = null;
        mMediaSeekBar = null;
        mNotificationsSeekBar = null;
        mSystemSeekBar = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sound_volume, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        // Views are looked up through the activity rather than the fragment's own root; this works
        // because by onStart the inflated layout is attached to the activity's window.
        mRingtoneSeekBar = getActivity().findViewById(R.id.ringtone_seekbar);
        mAccessibilitySeekBar = getActivity().findViewById(R.id.accessibility_seekbar);
        mMediaSeekBar = getActivity().findViewById(R.id.media_seekbar);
        mNotificationsSeekBar = getActivity().findViewById(R.id.notifications_seekbar);
        mSystemSeekBar = getActivity().findViewById(R.id.system_seekbar);
        // With this listener in place, the setProgress calls in updateUI and the update*Status
        // methods also reach onProgressChanged (with fromUser false), which is how the on/off
        // icons follow programmatic changes.
        mRingtoneSeekBar.setOnSeekBarChangeListener(this);
        mAccessibilitySeekBar.setOnSeekBarChangeListener(this);
        mMediaSeekBar.setOnSeekBarChangeListener(this);
        mNotificationsSeekBar.setOnSeekBarChangeListener(this);
        mSystemSeekBar.setOnSeekBarChangeListener(this);
        mRingtoneSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary),
                PorterDuff.Mode.SRC_IN);
        mAccessibilitySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary),
                PorterDuff.Mode.SRC_IN);
        mMediaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary),
                PorterDuff.Mode.SRC_IN);
        mNotificationsSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary),
                PorterDuff.Mode.SRC_IN);
        mSystemSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary),
                PorterDuff.Mode.SRC_IN);
        // Read here because isNeedCheckingDNDStatus and the preference lookup in updateUI both
        // need the current device id.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.volume));
        }
        getActivity().setTitle(getString(R.string.volume));
        // Called last, after every seekbar field and mDeviceId is set, because the update methods
        // below use those fields without null checks.
        addSettingHandler("sound");
    }

    @Override
    protected void updateSettingValue() {
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();

        // Re-fetching here means every refresh works on the latest SoundSetting, not the one
        // captured in onStart.
        if (mSoundSetting != null && getActivity() != null) {
            setMenuVisibility();
            updateUI();
        } else if (mSoundSetting == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Only ever hides: a label and its row are set GONE when the matching value is null, and no
     * branch makes them visible again, so a row hidden once stays hidden for the life of the view.
     */
    private void setMenuVisibility() {
        if (mSoundSetting.getRingtone() == null) {
            getActivity().findViewById(R.id.ringtone_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.ringtone_layout).setVisibility(View.GONE);
        }

        if (mSoundSetting.getAccessibility() == null) {
            getActivity().findViewById(R.id.accessibility_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.accessibility_layout).setVisibility(View.GONE);
        }

        if (mSoundSetting.getMedia() == null) {
            getActivity().findViewById(R.id.media_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.media_layout).setVisibility(View.GONE);
        }

        if (mSoundSetting.getNotification() == null) {
            getActivity().findViewById(R.id.notifications_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.notifications_layout).setVisibility(View.GONE);
        }

        if (mSoundSetting.getSystem() == null) {
            getActivity().findViewById(R.id.system_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.system_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateUI() {
        int volumeLevel;
        boolean isSoundMode = false;

        Log.d(TAG, "updateUI()");

        // isSoundMode is true only when the mode is non-null and equal to the first SOUNDMODE
        // entry; a null mode leaves it false.
        if (mSoundSetting.getSoundMode() != null) {
            if (mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
                isSoundMode = true;
            }
        }
        Log.d(TAG, "isSoundMode : " + isSoundMode);
        if (mSoundSetting.getRingtone() != null) {
            // Ringtone, notification and system sliders show 0 outside that sound mode, while
            // accessibility and media always show their stored value. A non-numeric stored value
            // makes Integer.parseInt throw NumberFormatException.
            volumeLevel =
                    isSoundMode ? Integer.parseInt(mSoundSetting.getRingtone()) : 0;
            mRingtoneSeekBar.setProgress(volumeLevel);
            // The icon is chosen from the slider's progress after setProgress, so it reflects the
            // value the SeekBar actually kept within its range.
            if (mRingtoneSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.ringtone_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_off);
            } else {
                getActivity().findViewById(R.id.ringtone_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_on);
            }
            // Reports the level now shown under a fixed key; each slider uses its own key.
            SALogUtil.registerPrefDetailSALog(getActivity(),
                    "2132",
                    mRingtoneSeekBar.getProgress());
        }

        if (mSoundSetting.getAccessibility() != null) {
            mAccessibilitySeekBar.setProgress(Integer.parseInt(mSoundSetting
                    .getAccessibility()));
            if (mAccessibilitySeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.accessibility_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_off);
            } else {
                getActivity().findViewById(R.id.accessibility_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_on);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(),
                    "2133",
                    mAccessibilitySeekBar.getProgress());
        }

        if (mSoundSetting.getMedia() != null) {
            mMediaSeekBar.setProgress(Integer.parseInt(mSoundSetting.getMedia()));
            if (mMediaSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.media_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_off);
            } else {
                getActivity().findViewById(R.id.media_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_on);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(),
                    "2134", mMediaSeekBar.getProgress());
        }

        if (mSoundSetting.getNotification() != null) {
            volumeLevel =
                    isSoundMode ? Integer.parseInt(mSoundSetting.getNotification()) : 0;
            mNotificationsSeekBar.setProgress(volumeLevel);
            if (mNotificationsSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.notifications_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_off);
            } else {
                getActivity().findViewById(R.id.notifications_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_on);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(),
                    "2135",
                    mNotificationsSeekBar.getProgress());
        }

        if (mSoundSetting.getSystem() != null) {
            volumeLevel =
                    isSoundMode ? Integer.parseInt(mSoundSetting.getSystem()) : 0;
            mSystemSeekBar.setProgress(volumeLevel);
            if (mSystemSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.system_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_off);
            } else {
                getActivity().findViewById(R.id.system_layout_icon)
                        .setBackgroundResource(R.drawable.gm_settings_sound_on);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(),
                    "2136", mSystemSeekBar.getProgress());
        }
        // Null or first-entry mode enables the system and notification rows, any other mode dims
        // them. Example: mode null makes isSoundMode false, so the system slider is first set to
        // 0, then updateSystemStatus(true) re-parses getSystem() and restores the stored level.
        if (mSoundSetting.getSoundMode() == null || mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
            updateSystemStatus(true);
            updateNotificationStatus(true);
        } else {
            updateSystemStatus(false);
            updateNotificationStatus(false);
        }

        // Each slider's accessibility description is copied from the label above it, so screen
        // readers announce the same text the row shows.
        mRingtoneSeekBar.setContentDescription(
                ((TextView) getActivity().findViewById(R.id.ringtone_text)).getText());
        mAccessibilitySeekBar.setContentDescription(
                ((TextView) getActivity().findViewById(R.id.accessibility_text))
                        .getText());
        mNotificationsSeekBar.setContentDescription(
                ((TextView) getActivity().findViewById(R.id.notifications_text))
                        .getText());
        mMediaSeekBar.setContentDescription(
                ((TextView) getActivity().findViewById(R.id.media_text)).getText());
        mSystemSeekBar.setContentDescription(
                ((TextView) getActivity().findViewById(R.id.system_text)).getText());

        // The policy branch runs only when all the checks in isNeedCheckingDNDStatus pass and the
        // per-device "sync_do_not_disturb_value" preference is true, which it defaults to when
        // unset.
        if (isNeedCheckingDNDStatus() && HostManagerInterface.getInstance()
                .getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true)) {
            NotificationManager notiManager =
                    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            String policy = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The categories are read by searching the policy's toString() text for category
                // names, not from its bit fields.
                policy = notiManager.getNotificationPolicy().toString();
            }
            Log.d(TAG, "policy :" + policy);

            int priorityCallSenders = notiManager.getNotificationPolicy().priorityCallSenders;
            int priorityMessageSenders = notiManager.getNotificationPolicy().priorityMessageSenders;
            if (policy != null) {
                boolean mediaPriority = policy.contains("PRIORITY_CATEGORY_MEDIA");
                boolean systemPriority = policy.contains("PRIORITY_CATEGORY_SYSTEM");
                boolean repeatCallersPriority = policy.contains("PRIORITY_CATEGORY_REPEAT_CALLERS");
                boolean eventsPriority = policy.contains("PRIORITY_CATEGORY_EVENTS");
                boolean reminderPriority = policy.contains("PRIORITY_CATEGORY_REMINDERS");
                boolean call = policy.contains("PRIORITY_CATEGORY_CALLS");
                boolean message = policy.contains("PRIORITY_CATEGORY_MESSAGES");

                // A category missing from the policy text forces its sender value to 3, the value
                // the notificationPriority test treats as letting nobody through. Example: calls
                // and messages absent, with no repeat-caller, event or reminder category, gives
                // notificationPriority false, so the notification row is dimmed.
                if (!call) {
                    priorityCallSenders = 3;
                }
                if (!message) {
                    priorityMessageSenders = 3;
                }

                // The notification row stays enabled if any one of these categories or sender
                // settings lets something through during do-not-disturb.
                boolean notificationPriority = repeatCallersPriority || eventsPriority || reminderPriority
                        || priorityCallSenders != 3 || priorityMessageSenders != 3;

                // The media row is changed only in this branch; on the other paths it keeps
                // whatever state it already had.
                updateMediaStatus(mediaPriority);

                // In any other sound mode the system and notification rows were already dimmed
                // above, so the policy result is not applied to them.
                if (mSoundSetting.getSoundMode() == null
                        || mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
                    updateSystemStatus(systemPriority);
                    updateNotificationStatus(notificationPriority);
                } else {
                    Log.d(TAG, "System, Notification are already dimed.");

                }
            }
        } else if (isGearDNDTunOn()) {
            // Reached when the wearable's turn-on-now flag is true but another condition failed
            // (platform older than P, no policy access, unsupported feature, or the sync
            // preference off); both rows are then dimmed outright.
            updateSystemStatus(false);
            updateNotificationStatus(false);
        } else {
            // No do-not-disturb in effect: the sound mode alone decides, repeating the result of
            // the check a few lines above.
            if (mSoundSetting.getSoundMode() == null
                    || mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
                updateSystemStatus(true);
                updateNotificationStatus(true);
            } else {
                Log.d(TAG, "System, Notification are already dimed.");

            }
        }
    }

    private void updateMediaStatus(final boolean status) {
        // Disabled rows are drawn at 40% opacity, enabled rows fully opaque.
        float alpha = 0.4f;

        if (status == true) {
            alpha = 1.0f;
        }

        // Item view
        getActivity().findViewById(R.id.media_container).setEnabled(status);
        getActivity().findViewById(R.id.media_text).setEnabled(status);
        getActivity().findViewById(R.id.media_layout).setEnabled(status);
        getActivity().findViewById(R.id.media_container).setAlpha(alpha);

        if (mSoundSetting != null) {
            // Re-reads the stored level on enable, so a row dimmed to 0 gets its real value back.
            // A missing media value shows 0.
            int volumeLevel = status && mSoundSetting.getMedia() != null
                    ? Integer.parseInt(mSoundSetting.getMedia()) : 0 ;
            mMediaSeekBar.setProgress(volumeLevel);
        }

        // Returning true from onTouch consumes the event, so a disabled slider ignores drags while
        // still being shown. Each call replaces the listener set by the previous call.
        mMediaSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !status;
            }
        });
    }

    /**
     * Same pattern as the media row, for the system slider; a null getSystem() shows 0.
     */
    private void updateSystemStatus(final boolean status) {
        float alpha = 0.4f;

        if (status == true) {
            alpha = 1.0f;
        }

        // Item view
        getActivity().findViewById(R.id.system_container).setEnabled(status);
        getActivity().findViewById(R.id.system_text).setEnabled(status);
        getActivity().findViewById(R.id.system_layout).setEnabled(status);
        getActivity().findViewById(R.id.system_container).setAlpha(alpha);

        if (mSoundSetting != null) {
            int volumeLevel = status && mSoundSetting.getSystem() != null
                    ? Integer.parseInt(mSoundSetting.getSystem()) : 0 ;
            mSystemSeekBar.setProgress(volumeLevel);
        }

        mSystemSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !status;
            }
        });
    }

    /**
     * Same pattern for the notification slider; a null getNotification() shows 0.
     */
    private void updateNotificationStatus(final boolean status) {
        float alpha = 0.4f;

        if (status == true) {
            alpha = 1.0f;
        }

        // Item view
        getActivity().findViewById(R.id.notifications_container).setEnabled(status);
        getActivity().findViewById(R.id.notifications_text).setEnabled(status);
        getActivity().findViewById(R.id.notifications_layout).setEnabled(status);
        getActivity().findViewById(R.id.notifications_container).setAlpha(alpha);

        if (mSoundSetting != null) {
            int volumeLevel = status && mSoundSetting.getNotification() != null
                    ? Integer.parseInt(mSoundSetting.getNotification()) : 0 ;
            mNotificationsSeekBar.setProgress(volumeLevel);
        }

        mNotificationsSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !status;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen sends a "finish" message for the volume sound setting, so the
        // wearable is told once when the screen stops rather than on each change.
        HostManagerInterface.getInstance()
                .settingSync(5, "volume",
                        "soundSetting", "finish");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // view_id picks the icon next to whichever slider changed; the ids are matched one to one
        // with the sliders.
        int view_id = 0;

        switch (seekBar.getId()) {
            case R.id.ringtone_seekbar:
                view_id = R.id.ringtone_layout_icon;
                break;
            case R.id.accessibility_seekbar:
                view_id = R.id.accessibility_layout_icon;
                break;
            case R.id.media_seekbar:
                view_id = R.id.media_layout_icon;
                break;
            case R.id.notifications_seekbar:
                view_id = R.id.notifications_layout_icon;
                break;
            case R.id.system_seekbar:
                view_id = R.id.system_layout_icon;
                break;
            default:
                break;
        }

        // Progress 0 shows the sound-off icon and any other level shows sound-on, the same rule
        // updateUI uses.
        if (progress == 0) {
            getActivity().findViewById(view_id).setBackgroundResource(R.drawable.gm_settings_sound_off);
        } else {
            getActivity().findViewById(view_id).setBackgroundResource(R.drawable.gm_settings_sound_on);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // soundType stays null for an unknown seekbar id, and then nothing is sent or logged.
        String soundType = null;
        String keyValue = "";

        switch (seekBar.getId()) {
            case R.id.ringtone_seekbar:
                soundType = "ringtone";
                mEventId = 2127L;
                keyValue = "Ringtone volume";
                break;
            case R.id.accessibility_seekbar:
                soundType = "voice";
                mEventId = 2128L;
                keyValue = "Accessibility volume";
                break;
            case R.id.media_seekbar:
                soundType = "media";
                mEventId = 2129L;
                keyValue = "Media volume";
                break;
            case R.id.notifications_seekbar:
                soundType = "notification";
                mEventId = 2130L;
                keyValue = "Notifications volume";
                break;
            case R.id.system_seekbar:
                soundType = "system";
                mEventId = 2131L;
                keyValue = "System volume";
                break;
            default:
                break;
        }
        // Levels are sent only when the finger lifts, so one drag sends a single value: the final
        // progress, as a decimal string.
        if (soundType != null) {
            HostManagerInterface.getInstance()
                    .settingSync(1, soundType,
                            "volume",
                            String.valueOf(seekBar.getProgress()));

            // Logs the slider's event code with its readable label under a fixed screen key.
            SALogUtil.insertSALog("216", mEventId, keyValue);
        }
    }

    @Override
    public void closeScreen() {
        // The up button is logged before the activity is finished.
        SALogUtil.insertSALog("216", 1000L, "Up button");
        getActivity().finish();
    }

    public boolean isNeedCheckingDNDStatus() {
        // All five conditions must hold, and they are evaluated left to right with
        // short-circuiting, so the policy-access check runs only on P or later. The wearable's
        // turn-on-now flag is among them, which is why updateUI can also test that flag on its
        // own.
        return (HostManagerUtils.isSamsungDevice() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                && isNotificationPolicyAccessGranted() && Utilities.isSupportFeatureWearable(mDeviceId,
                "support.dnd.sync") && isGearDNDTunOn());
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isNotificationPolicyAccessGranted() {
        NotificationManager notiManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // Returns whether the user has granted this app access to the phone's do-not-disturb
        // policy.
        return notiManager.isNotificationPolicyAccessGranted();
    }

    public boolean isGearDNDTunOn() {
        boolean isGearTurnOnDnd = false;
        AdvancedFeatures ad = HostManagerInterface.getInstance().getAdvancedFeatures();

        if (ad != null) {
            try {
                // Any exception from the AdvancedFeatures call is printed and leaves the result
                // false.
                String value = ad.getIsTurnOnNowEnabled();
                // Boolean.valueOf(String) yields true only for "true" ignoring case; null or any
                // other text gives false.
                isGearTurnOnDnd = Boolean.valueOf(value);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isGearTurnOnDnd;
    }
}
