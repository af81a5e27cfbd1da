/*
 * Runs a timeout on its looper while waiting for a media app to respond. startWaitResponse records
 * the app name and posts a one-second message. handleMessage reposts it until the retry count runs
 * out and then reports no response. verifyWaitResponse, fed with playback state updates, ends the
 * wait early when the awaited app answers or another app reports a real state. resetWaitResponse
 * is the one place that clears pending messages and sets the app name and started flag, so every
 * start and stop goes through it.
 */
package com.samsung.accessory.goproviders.samusic.mediasession;

import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

public class SAMediaAppResponseHandler extends Handler {
    private static final String TAG = SAMediaAppResponseHandler.class.getSimpleName();

    /**
     * What of the timeout message; its obj holds the awaited app name.
     */
    private static final int MESSAGE_START_WAIT_RESPONSE = 1;
    /**
     * Delay between checks, in milliseconds: one second.
     */
    private static final long RESPONSE_TIME_OUT = 1 * 1000;

    /**
     * With 5, the message is delivered at 1, 2, 3, 4, 5 and 6 seconds. No response is reported on
     * the sixth delivery, about six seconds after the start.
     */
    private static final int MAX_RETRY_COUNT = 5;

    private SAMediaAppResponseListener mSAMediaAppResponseListener;

    /**
     * Empty when not waiting; compared against the app name of each incoming update.
     */
    private String mAppOnWaitingResponse;
    private boolean mStarted;
    /**
     * Reposts left before giving up: MAX_RETRY_COUNT on start, 0 when stopped.
     */
    private int mRetryCount;

    public SAMediaAppResponseHandler(Looper looper, SAMediaAppResponseListener listener) {
        super(looper);
        mSAMediaAppResponseListener = listener;
        // Starts in the stopped state with an empty app name; handleMessage is not reached until a
        // message is posted.
        resetWaitResponse(false, "");
    }

    public void startWaitResponse(String appName) {
        // The same non-empty app with its timeout message still pending counts as already waiting.
        // If that message is gone, the wait starts again from a full count.
        boolean isWaitingResponse =
                (!TextUtils.isEmpty(mAppOnWaitingResponse)
                        && TextUtils.equals(mAppOnWaitingResponse, appName))
                        && hasMessages(MESSAGE_START_WAIT_RESPONSE);

        // If already waiting response, do not process further
        if (!isWaitingResponse) {
            // Clears any countdown for a previous app before posting, so only one timeout message
            // is pending afterwards.
            resetWaitResponse(true, appName);
            sendMessageDelayed(obtainMessage(MESSAGE_START_WAIT_RESPONSE, appName), RESPONSE_TIME_OUT);
            Log.d(TAG, "requestWaitingResponse(" + appName + "): Waiting response to '" + mAppOnWaitingResponse + "' have been reset.");
        } else {
            Log.d(TAG, "requestWaitingResponse(" + appName + "): Response is being waited ...");
        }
    }

    /**
     * Verify whether or not to stop waiting response from SAMedia Application
     * @param appName            Package name
     * @param playbackStateCode    Available values:
     *                              * {@link android.media.session.PlaybackState#STATE_NONE}
     *                              * {@link android.media.session.PlaybackState#STATE_STOPPED}
     *                              * {@link android.media.session.PlaybackState#STATE_PAUSED}
     *                              * {@link android.media.session.PlaybackState#STATE_PLAYING}
     *                              * {@link android.media.session.PlaybackState#STATE_FAST_FORWARDING}
     *                              * {@link android.media.session.PlaybackState#STATE_REWINDING}
     *                              * {@link android.media.session.PlaybackState#STATE_BUFFERING}
     *                              * {@link android.media.session.PlaybackState#STATE_ERROR}
     */
    public void verifyWaitResponse(String appName, int playbackStateCode) {
        // True only when a wait has an app name and the update comes from that same app.
        boolean isWaitingPkg = !TextUtils.isEmpty(mAppOnWaitingResponse)
                && TextUtils.equals(mAppOnWaitingResponse, appName);
        boolean toStop = false;

        // Updates that arrive while no wait is running change nothing.
        if (mStarted) {
            if (isWaitingPkg) {
                // Any update from the awaited app ends the wait; STATE_ERROR is additionally
                // reported as no response.
                toStop = true;
                if (playbackStateCode == PlaybackState.STATE_ERROR) {
                    if (mSAMediaAppResponseListener != null) {
                        mSAMediaAppResponseListener.onNoResponseFromMediaApp(appName);
                        Log.d(TAG, "verifyToStopWaitingResponse(" + appName + ", " + playbackStateCode + "): waiting app(" + mAppOnWaitingResponse + "): playback state is on error.");
                    }
                }
            } else {
                // Another app ends the wait only with a real state; STATE_NONE from it is ignored
                // and the countdown continues.
                if (playbackStateCode != PlaybackState.STATE_NONE) {
                    toStop = true;
                    if (mSAMediaAppResponseListener != null) {
                        mSAMediaAppResponseListener.onMediaAppChangedOnWaitingResponse(appName);
                        Log.d(TAG, "verifyToStopWaitingResponse(" + appName + ", " + playbackStateCode + "): waiting app(" + mAppOnWaitingResponse + ") is changed and playback state is not none.");
                    }
                }
            }
        }

        Log.d(TAG, "verifyToStopWaitingResponse(" + appName + ", " + playbackStateCode + "): '" + mAppOnWaitingResponse + "' ---> " + toStop);

        if (toStop) {
            // Listeners run before this reset, so during their callback the wait still reads as
            // started.
            resetWaitResponse(false, "");
        }
    }

    private void resetWaitResponse(boolean start, String appOnResponse) {
        // A null token removes every pending message and callback on this handler, cancelling any
        // running countdown.
        removeCallbacksAndMessages(null);
        mAppOnWaitingResponse = appOnResponse;
        mStarted = start;
        mRetryCount = mStarted ? MAX_RETRY_COUNT : 0;
        Log.d(TAG, "resetWaitResponse(" + mStarted + ", "+ mAppOnWaitingResponse + ")");
    }

    @Override
    public void handleMessage(Message msg) {
        // A message delivered after the wait was stopped is ignored without notifying the
        // listener.
        if (!mStarted) {
            Log.d(TAG, "Waiting response to '" + mAppOnWaitingResponse + "' was already stopped.");
            return;
        }

        if (mRetryCount > 0) {
            mRetryCount --;
            // A copy is posted because the looper recycles the delivered message once
            // handleMessage returns; the copy keeps the app name in obj.
            sendMessageDelayed(Message.obtain(msg), RESPONSE_TIME_OUT);
            Log.d(TAG, "Waiting response to '" + mAppOnWaitingResponse + "' is being run. retry count: " + mRetryCount);
        } else {
            if (mSAMediaAppResponseListener != null) {
                // Reports the app name carried by the message, which was set when the wait began.
                mSAMediaAppResponseListener.onNoResponseFromMediaApp((String) msg.obj);
            }
            Log.d(TAG, "Waiting response to '" + mAppOnWaitingResponse + "' is stopped.");
            resetWaitResponse(false, "");
        }
    }
}
