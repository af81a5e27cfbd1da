package com.samsung.accessory.goproviders.samusic.controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.samsung.accessory.goproviders.samusic.message.SAPMessageListener;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants;

/**
 * The music remote on KitKat: track and play state come from the players' broadcasts as on Jelly
 * Bean, and the watch's keys go to the player as media key events (AudioManager, API 19), so the
 * native remote control library is not loaded.
 */
public class SAMusicKKController extends SAMusicJBController {
    private static final String TAG = SAMusicKKController.class.getSimpleName();

    public SAMusicKKController(Context context, SAPMessageListener listener, Handler handler) {
        super(context, listener);
        mMainHandler = handler;
    }

    @Override
    protected void initLegacy() {
    }

    @Override
    protected void sendRemoteControl(String action, String btnStatus) {
        Log.d(TAG, "sendRemoteControl(" + action + ", " + btnStatus + ")");
        Integer keyCode = SAMusicConstants.MEDIASESSION_KEYCODE_MAP.get(action);
        Integer keyAction = SAMusicConstants.MEDIASESSION_KEYCODE_MAP.get(btnStatus);
        if ((keyCode != null) && (keyAction != null)) {
            long eventTime = SystemClock.uptimeMillis();
            ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(new KeyEvent(eventTime, eventTime, keyAction, keyCode, 0));
        }
    }
}
