/*
 * Reproduces a posted notification's alert on the phone by vibrating and playing a sound. Each
 * effect is gated by the alert bits from NotiUtil.getAlertType and by the current ringer mode.
 * makeAlert reads the notification and ringer mode once and passes them to makeVibration, then
 * makeSound. Vibration uses the notification's own pattern or a fixed default. Sound uses the
 * notification's URI or the system default notification URI, scaled to the notification stream's
 * current volume.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.Notification;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

/*
 * This class will fetch the details of incoming notification to do following :
 * 1. Create the vibration on mobile side
 * 2. Create sound on mobile side
 */
public class AlertBuilder {

    private String TAG = AlertBuilder.class.getSimpleName();

    private Context mContext = null;
    private Vibrator mVibrator = null;
    private AudioManager mAudioManager = null;
    /**
     * Replaced in the constructor by the notification stream's maximum and used only as the
     * divisor for volume scaling.
     */
    private float mMaxVolume = 15;

    /**
     * Vibrator patterns alternate off and on times in milliseconds, starting with a delay: no
     * delay, 350 on, 250 off, 350 on.
     */
    private static final long[] DEFAULT_PATTERN = {
            0, 350, 250, 350
    };

    public AlertBuilder(Context context) {
        mContext = context;
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
    }

    public void makeAlert(StatusBarNotification sbNoti) {
        final Notification notification = sbNoti.getNotification();
        if (notification == null)
            return;

        // Bit flags that are tested against DEFAULT_VIBRATE and DEFAULT_SOUND below.
        int defaults = NotiUtil.getAlertType(sbNoti, 0);
        int audioRingerMode = mAudioManager.getRingerMode();
        NSLog.d(TAG, "makeAlert: audioRingerMode " + audioRingerMode);

        makeVibration(defaults, audioRingerMode, notification);
        makeSound(defaults, audioRingerMode, notification);
    }

    public void makeVibration(int defaults, int audioRingerMode, Notification notification) {
        boolean hasValidVibrate = (defaults & Notification.DEFAULT_VIBRATE) != 0;

        NSLog.d(TAG, "makeVibration: hasValidVibrate " + hasValidVibrate);
        // Silent mode is 0, so vibration runs in both vibrate and normal ringer modes.
        if (hasValidVibrate == false || audioRingerMode <= 0)
            return;

        // A pattern of length 0 or 1 counts as absent, since one entry would hold only the initial
        // delay and no on-time.
        final boolean hasDefaultvibration = notification.vibrate == null
                || notification.vibrate.length <= 1;
        NSLog.d(TAG, "makeVibration: hasDefaultvibration " + hasDefaultvibration);

        try {
            // A repeat index of 0 loops the whole pattern until it is cancelled, for insistent
            // notifications. A repeat index of -1 plays it once.
            mVibrator.vibrate(hasDefaultvibration ? DEFAULT_PATTERN : notification.vibrate,
                    (notification.flags & Notification.FLAG_INSISTENT) != 0 ? 0 : -1);

            NSLog.d(TAG, "makeVibration: did it");
        } catch (Exception e) {
            NSLog.d(TAG, "makeVibration: catch  : " + e.getMessage());
        }
    }

    public void makeSound(int defaults, int audioRingerMode, final Notification notification) {
        final boolean hasValidSound = (defaults & Notification.DEFAULT_SOUND) != 0;

        NSLog.d(TAG, "makeSound: hasValidSound : " + hasValidSound);
        // Sound plays only in normal ringer mode, unlike vibration.
        if (hasValidSound == false || audioRingerMode != AudioManager.RINGER_MODE_NORMAL)
            return;

        final boolean hasDefaultSound = notification.sound == null;
        NSLog.d(TAG, "makeSound: hasDefaultSound : " + hasDefaultSound);

        Uri notiSoundUri = hasDefaultSound ? Settings.System.DEFAULT_NOTIFICATION_URI : notification.sound;

        NSLog.d(TAG, "makeSound: notiSoundUri : " + notiSoundUri);

        try {
            final MediaPlayer notiSoundPlayer = new MediaPlayer();
            float vol = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

            // For example, volume 5 with a maximum of 15 gives about 0.333 on both channels.
            float volumeFactor = vol / mMaxVolume;
            notiSoundPlayer.setVolume(volumeFactor, volumeFactor);

            // Audio attributes must be set before prepare for them to apply to playback.
            notiSoundPlayer.setAudioAttributes(audioAttributesForNotification(notification));
            notiSoundPlayer.setDataSource(mContext, notiSoundUri);

            // Synchronous prepare blocks the calling thread until the data source is ready.
            notiSoundPlayer.prepare();
            notiSoundPlayer.setLooping(false);
            notiSoundPlayer.start();

            NSLog.d(TAG, "makeSound: notiSoundPlayer.start()");

            // The player is stopped and released only when playback completes.
            notiSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    NSLog.d(TAG, "makeSound: onCompletion");
                    notiSoundPlayer.stop();
                    notiSoundPlayer.release();
                }
            });
        } catch (Exception e) {
            NSLog.d(TAG, "makeSound: Exception " + e.getMessage());
        }

    }

    /**
     * Returns the notification's own attributes unless they are null or equal to the default.
     * Otherwise it logs the stream type and falls back to the default.
     */
    private AudioAttributes audioAttributesForNotification(Notification n) {
        if (n.audioAttributes != null
                && !Notification.AUDIO_ATTRIBUTES_DEFAULT.equals(n.audioAttributes)) {
            return n.audioAttributes;
        }

        Log.w(TAG, String.format("Invalid stream type: %d", n.audioStreamType));
        return Notification.AUDIO_ATTRIBUTES_DEFAULT;
    }
}
