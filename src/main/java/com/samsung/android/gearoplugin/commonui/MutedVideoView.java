package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A video view that plays without sound (the tutorials' clips), so it does not take the audio
 * focus from music the user plays.
 */
public class MutedVideoView extends VideoView {
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    public MutedVideoView(Context context) {
        super(context);
        init();
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MutedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setAudioFocusRequest(android.media.AudioManager.AUDIOFOCUS_NONE);
        super.setOnPreparedListener(mp -> {
            mp.setVolume(0f, 0f);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }
}
