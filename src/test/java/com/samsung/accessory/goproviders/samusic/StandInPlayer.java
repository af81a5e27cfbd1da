package com.samsung.accessory.goproviders.samusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaController;

/**
 * Stand-in for a player app (another app, absent here): its media session is active (Robolectric's
 * MediaSessionManager lists its controller) and plays a track. A media key dispatched through the
 * AudioManager reaches it, as the system's media session service hands it to the active session:
 * it plays, pauses, toggles or skips either way, prints "[player] ..." and tells its controller's callbacks.
 */
public class StandInPlayer {
    public static final String PACKAGE = "com.example.player";

    private static StandInPlayer sPlayer;

    private final MediaController mController;
    private final String[] mTracks;
    private int mTrack;

    private StandInPlayer(Context context, String[] tracks) {
        mTracks = tracks;
        mController = new MediaController(context, new MediaSession(context, "player").getSessionToken());
        shadowOf(mController).setPackageName(PACKAGE);
        shadowOf(mController).setMetadata(metadata());
        shadowOf(mController).setPlaybackState(state(PlaybackState.STATE_PLAYING));
    }

    /** The player plays the first of the tracks; its session becomes the active one. */
    public static StandInPlayer play(Context context, String... tracks) {
        sPlayer = new StandInPlayer(context, tracks);
        shadowOf(context.getSystemService(MediaSessionManager.class)).addController(sPlayer.mController);
        print("plays " + tracks[0]);
        return sPlayer;
    }

    public static void stop() {
        sPlayer = null;
    }

    public int getState() {
        return mController.getPlaybackState().getState();
    }

    private void onMediaKey(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        ShadowMediaController shadow = shadowOf(mController);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                setState(PlaybackState.STATE_PAUSED);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                setState(PlaybackState.STATE_PLAYING);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                setState(getState() == PlaybackState.STATE_PLAYING ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_PLAYING);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                int step = event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT ? 1 : mTracks.length - 1;
                mTrack = (mTrack + step) % mTracks.length;
                shadow.setMetadata(metadata());
                print((step == 1 ? "next: " : "previous: ") + mTracks[mTrack]);
                shadow.executeOnMetadataChanged(metadata());
                break;
            default:
                print("ignores key " + KeyEvent.keyCodeToString(event.getKeyCode()));
        }
    }

    private void setState(int state) {
        print(state == PlaybackState.STATE_PAUSED ? "paused" : "playing");
        shadowOf(mController).setPlaybackState(state(state));
        shadowOf(mController).executeOnPlaybackStateChanged(state(state));
    }

    private MediaMetadata metadata() {
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, mTracks[mTrack])
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Stand-in Band").putLong(MediaMetadata.METADATA_KEY_DURATION, 180000).build();
    }

    private static PlaybackState state(int state) {
        return new PlaybackState.Builder().setState(state, 1000, 1f, System.currentTimeMillis()).build();
    }

    private static void print(String line) {
        System.out.println("[player] " + line);
    }

    /** The media session service's key routing: a media key goes to the playing stand-in player. */
    @Implements(AudioManager.class)
    public static class ShadowMediaKeys extends ShadowAudioManager {
        @Implementation
        protected void dispatchMediaKeyEvent(KeyEvent event) {
            if (sPlayer != null) {
                sPlayer.onMediaKey(event);
            }
        }
    }
}
