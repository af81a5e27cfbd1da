/*
 * Delays stopping a service by one second and restarts that delay on each new request.
 * sendStopSelfSheduleMessage queues a message; handling it removes any pending stop runnable and
 * posts it again 1000 ms later, so only the last request's timer calls onStopService. closeHandler
 * clears all messages and callbacks, which cancels a pending stop.
 */
package com.samsung.accessory.goproviders.samusic.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class SAMusicSelfStopServiceHandler extends Handler {
    private static final String TAG = SAMusicSelfStopServiceHandler.class.getSimpleName();
    private static final int MESSAGE_STOP_SELF = 1;
    private OnSelfStopServiceListener mListener;

    private final Runnable stopSelfServiceByTime1s = new Runnable() {
        public void run() {
            mListener.onStopService();
        }
    };

    public SAMusicSelfStopServiceHandler(OnSelfStopServiceListener listener) {
        Log.d(TAG, "SAMusicSelfStopServiceHandler()");
        this.mListener = listener;
    }

    public void closeHandler() {
        Log.d(TAG, "closeHandler()");
        this.removeCallbacksAndMessages(null);
    }

    public void sendStopSelfSheduleMessage() {
        Log.d(TAG, "sendStopSelfSheduleMessage()");
        this.sendEmptyMessage(MESSAGE_STOP_SELF);
    }

    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_STOP_SELF) {
            Log.d(TAG, "handleMessage(MESSAGE_STOP_SELF)");
            // Example: requests handled at 0 ms and 600 ms give a single onStopService call at
            // about 1600 ms.
            this.removeCallbacks(this.stopSelfServiceByTime1s);
            this.postDelayed(this.stopSelfServiceByTime1s, 1000L);
        }

    }

    public interface OnSelfStopServiceListener {
        void onStopService();
    }
}
