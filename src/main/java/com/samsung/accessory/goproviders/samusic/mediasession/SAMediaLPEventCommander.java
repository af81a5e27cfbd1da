/*
 * Sends media key events to a player app and can ask a response handler to wait for that app's
 * reaction. sendMediaEvent does its work on the supplied handler's thread. It sends the key
 * through AudioManager when the target owns the tracked active controller, and as a MEDIA_BUTTON
 * broadcast limited to the target package otherwise. Session changes and the reset and set methods
 * update the tracked controller, and the controller callbacks pass its package and playback state
 * to the response handler.
 */
package com.samsung.accessory.goproviders.samusic.mediasession;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.samsung.accessory.goproviders.samusic.controller.SAMusicLPController;

import java.util.List;

@TargetApi(21)
public class SAMediaLPEventCommander {
    private static final String TAG = SAMediaLPEventCommander.class.getSimpleName();
    private AudioManager mAudioManager;
    private ActiveSessionsChangedListenerImpl mActiveSessionsChangedListener;
    /**
     * Decides the routing and the response checks; it is null until a session change or a reset or
     * set call supplies one.
     */
    private MediaController mActiveController;
    /**
     * Registered in the constructor; each callback reports the active package and its current
     * playback state, and skips the report when the controller or the state is null.
     */
    private final MediaController.Callback mMediaCallback = new MediaController.Callback() {
        public void onPlaybackStateChanged(@NonNull PlaybackState state) {
            Log.d(TAG, "onPlaybackStateChanged(1)");
            if (mActiveController != null && state != null) {
                mSAMediaAppResponseHandler.verifyWaitResponse(mActiveController.getPackageName(), state.getState());
            }

        }

        public void onMetadataChanged(@Nullable MediaMetadata metadata) {
            Log.d(TAG, "onMetadataChanged(1)");
            if (mActiveController != null) {
                PlaybackState state = mActiveController.getPlaybackState();
                if (state != null) {
                    mSAMediaAppResponseHandler.verifyWaitResponse(mActiveController.getPackageName(), state.getState());
                }
            }

        }

        public void onQueueChanged(@Nullable List<MediaSession.QueueItem> queue) {
            Log.d(TAG, "onQueueChanged(1)");
            if (mActiveController != null) {
                PlaybackState state = mActiveController.getPlaybackState();
                if (state != null) {
                    mSAMediaAppResponseHandler.verifyWaitResponse(mActiveController.getPackageName(), state.getState());
                }
            }

        }
    };
    private Handler mHandler;
    private SAMediaAppResponseHandler mSAMediaAppResponseHandler;
    private Context mContext;

    public SAMediaLPEventCommander(Context context, SAMediaAppResponseListener listener, Handler handler, SAMusicLPController activeMediaSession) {
        Log.d(TAG, "SAMediaLPEventCommander()");
        mContext = context;
        mHandler = handler;
        mAudioManager = (AudioManager)context.getSystemService("audio");
        mSAMediaAppResponseHandler = new SAMediaAppResponseHandler(handler.getLooper(), listener);
        mActiveSessionsChangedListener = new ActiveSessionsChangedListenerImpl();
        // Registration happens before any controller is known, so mActiveController stays null
        // until a session change or a reset arrives.
        activeMediaSession.addActiveSessionsChangedListener(mActiveSessionsChangedListener);
        activeMediaSession.addMediaControllerCallback(mMediaCallback);
    }

    public void resetSAMediaLPEventCommander(SAMusicLPController activeMediaSession) {
        Log.d(TAG, "resetSAMediaLPEventCommander()");
        // Takes whatever the controller currently reports, which may be null, unlike
        // setSAMediaLPEventCommander.
        mActiveController = activeMediaSession.getActiveController();
    }

    public void setSAMediaLPEventCommander(MediaController controller) {
        Log.d(TAG, "setSAMediaLPEventCommander()");
        // A null controller is ignored, so the previous one stays active.
        if (controller != null) {
            mActiveController = controller;
        }

    }

    public void sendMediaEvent(final String targetApp, final int action, final int code, final boolean waitResponse) {
        Log.d(TAG, "sendMediaEvent(" + targetApp + ", " + action + ", " + code + ", " + waitResponse + ")");
        // Posting keeps the dispatch and the start of the wait on the handler's thread, in call
        // order.
        mHandler.post(new Runnable() {
            public void run() {
                long eventTime = SystemClock.uptimeMillis();
                // Down time and event time are the same instant and the repeat count is zero, so
                // each call sends one key event with the given action.
                KeyEvent event = new KeyEvent(eventTime, eventTime, action, code, 0);
                String activeApp;
                if (mActiveController == null) {
                    activeApp = "";
                } else {
                    activeApp = mActiveController.getPackageName();
                }

                // No response is awaited for fast-forward and rewind keys
                boolean skipWaitingResponse = !(code != 90 && code != 89);
                // Example: target com.example.player with that player's session active goes
                // through AudioManager; an empty target, no active controller or a different
                // active package takes the broadcast path.
                if (!TextUtils.isEmpty(targetApp) && targetApp.equals(activeApp)) {
                    Log.d(TAG, "sendMediaEvent(by MediaSession): active[" + activeApp + "], " + event);
                    mAudioManager.dispatchMediaKeyEvent(event);
                } else {
                    Log.d(TAG, "sendMediaEvent(by Intent): active[" + activeApp + "], " + event);
                    Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                    intent.setPackage(targetApp);
                    intent.putExtra("android.intent.extra.KEY_EVENT", event);
                    mContext.sendBroadcast(intent);
                }

                // The wait starts only after the key has been sent, and the callbacks above later
                // report the target's playback state through verifyWaitResponse.
                if (waitResponse && !skipWaitingResponse) {
                    mSAMediaAppResponseHandler.startWaitResponse(targetApp);
                }

            }
        });
    }

    private class ActiveSessionsChangedListenerImpl implements SAMusicLPController.ActiveSessionsChangedListener {
        private ActiveSessionsChangedListenerImpl() {
        }

        /**
         * A null active controller leaves the tracked one unchanged; a non-null one is adopted and
         * its current state is checked at once, without waiting for a callback.
         */
        public void onActiveSessionsChanged(MediaController activeController, @Nullable List<MediaController> controllers) {
            Log.d(TAG, "onActiveSessionsChanged(1)");
            if (activeController != null) {
                mActiveController = activeController;
                PlaybackState state = mActiveController.getPlaybackState();
                if (state != null) {
                    mSAMediaAppResponseHandler.verifyWaitResponse(mActiveController.getPackageName(), state.getState());
                }
            }

        }
    }
}
