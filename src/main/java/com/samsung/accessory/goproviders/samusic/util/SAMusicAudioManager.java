package com.samsung.accessory.goproviders.samusic.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * The music stream's volume, mute and sound path as the watch reads and sets them.
 */
public class SAMusicAudioManager {
    private static final String TAG = SAMusicAudioManager.class.getSimpleName();

    private AudioManager mAudioManager;

    public SAMusicAudioManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void close() {
        mAudioManager = null;
    }

    public int getStreamVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getStreamMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The level above which the phone warns of loud listening; a phone without such a level lets
     * the watch go up to the maximum.
     */
    public int getWarningVolumeMax(boolean isSamsungDevice) {
        return getStreamMaxVolume();
    }

    public boolean isAudioEarjack() {
        return mAudioManager.isWiredHeadsetOn();
    }

    public boolean isBluetoothScoOn() {
        return mAudioManager.isBluetoothScoOn();
    }

    /**
     * mute "true" mutes the music stream, anything else unmutes it and sets the volume (a step
     * from 0 to the maximum). False when the volume is no number or out of range.
     */
    public boolean setMuteAndVolume(String mute, String volume) {
        Log.d(TAG, "setMuteAndVolume(" + mute + ", " + volume + ")");
        if ("true".equalsIgnoreCase(mute)) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            return true;
        }
        int step;
        try {
            step = Integer.parseInt(volume);
        } catch (NumberFormatException e) {
            return false;
        }
        if (step < 0 || step > getStreamMaxVolume()) {
            return false;
        }
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, step, 0);
        return true;
    }

    /** "bt" while music goes to a Bluetooth device, else "phone". */
    public String getSoundPath() {
        return mAudioManager.isBluetoothA2dpOn() ? "bt" : "phone";
    }

    public boolean setSoundPath(String path) {
        Log.d(TAG, "setSoundPath(" + path + ")");
        if (!"bt".equals(path) && !"phone".equals(path)) {
            return false;
        }
        mAudioManager.setBluetoothA2dpOn("bt".equals(path));
        return true;
    }
}
