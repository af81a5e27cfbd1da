package com.samsung.accessory.goproviders.samusic.util;

import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The broadcasts the music remote listens to, the watch's key names with their codes, and the
 * track record the pre-Lollipop controllers keep.
 */
public class SAMusicConstants {

    public static class MediaAction {
        /** Music players' broadcasts, volume and Bluetooth A2DP changes handed to the controllers. */
        public static final List<String> LISTEN_ACTIONS = Collections.unmodifiableList(Arrays.asList(
                "com.sec.android.music.musicservicecommnad.mediainfo",
                "com.android.music.playstatechanged",
                "com.android.music.metachanged",
                "android.media.VOLUME_CHANGED_ACTION",
                "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"));
    }

    /** The watch's key names ("action") and key states ("status") as key codes and key actions. */
    public static final Map<String, Integer> MEDIASESSION_KEYCODE_MAP;

    /** The same names as input scan codes and key values, for the native remote control. */
    public static final Map<String, Integer> SCANCODE_MAP;

    static {
        Map<String, Integer> keyCodes = new HashMap<>();
        keyCodes.put("play", KeyEvent.KEYCODE_MEDIA_PLAY);
        keyCodes.put("pause", KeyEvent.KEYCODE_MEDIA_PAUSE);
        keyCodes.put("playpause", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        keyCodes.put("stop", KeyEvent.KEYCODE_MEDIA_STOP);
        keyCodes.put("next", KeyEvent.KEYCODE_MEDIA_NEXT);
        keyCodes.put("prev", KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        keyCodes.put("ff", KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        keyCodes.put("rew", KeyEvent.KEYCODE_MEDIA_REWIND);
        keyCodes.put("press", KeyEvent.ACTION_DOWN);
        keyCodes.put("release", KeyEvent.ACTION_UP);
        MEDIASESSION_KEYCODE_MAP = Collections.unmodifiableMap(keyCodes);

        Map<String, Integer> scanCodes = new HashMap<>();
        scanCodes.put("play", 200);
        scanCodes.put("pause", 201);
        scanCodes.put("playpause", 164);
        scanCodes.put("stop", 166);
        scanCodes.put("next", 163);
        scanCodes.put("prev", 165);
        scanCodes.put("ff", 208);
        scanCodes.put("rew", 168);
        scanCodes.put("press", 1);
        scanCodes.put("release", 0);
        SCANCODE_MAP = Collections.unmodifiableMap(scanCodes);
    }

    /** The track the player last reported; playerType 0 none yet, 1 stock player, 2 media info. */
    public static class AudioStructure {
        public String mId;
        public String mArtist;
        public String mAlbum;
        public String mTitle;
        public String mDisplay_Name;
        public String mDuration;
        public String mArtistId;
        public String mAlbumId;
        public String mAlbumart_path;
        public String mImage;
        public String mPlaying;
        public String mFavorite;
        public int mIndexofPlaylist = -1;
        public int playerType = 0;
    }
}
