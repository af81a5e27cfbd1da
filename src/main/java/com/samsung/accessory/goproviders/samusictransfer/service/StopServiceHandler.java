package com.samsung.accessory.goproviders.samusictransfer.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Asks the listener, after a delay, whether the service may stop; a newer request replaces the
 * pending one and clearRequest drops it.
 */
public class StopServiceHandler extends Handler {
    private static final int MSG_STOP_SERVICE = 1;
    private final OnStopServiceListener mListener;
    private int mStartId;

    public interface OnStopServiceListener {
        void onDelayedStopService(int startId);
    }

    public StopServiceHandler(OnStopServiceListener listener) {
        super(Looper.getMainLooper());
        mListener = listener;
    }

    public void requestStopServiceInDelayed(long delayMillis) {
        removeMessages(MSG_STOP_SERVICE);
        sendMessageDelayed(obtainMessage(MSG_STOP_SERVICE, ++mStartId, 0), delayMillis);
    }

    public void clearRequest() {
        removeMessages(MSG_STOP_SERVICE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_STOP_SERVICE) {
            mListener.onDelayedStopService(msg.arg1);
        }
    }
}
