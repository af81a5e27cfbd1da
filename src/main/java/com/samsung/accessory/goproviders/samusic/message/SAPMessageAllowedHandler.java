package com.samsung.accessory.goproviders.samusic.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Whether the watch wants the phone's media messages: its "music-mediachanged-req" allows them
 * (for timeout seconds when it gives one) or stops them. Once allowed, the listener is told on the
 * main thread so the current state goes out.
 */
public class SAPMessageAllowedHandler extends Handler {
    private static final String TAG = SAPMessageAllowedHandler.class.getSimpleName();

    private static final int MESSAGE_ALLOWED = 1;
    private static final int MESSAGE_TIMEOUT = 2;

    private OnAllowedOnMediaChangedIndListener mListener;
    private volatile boolean mIsAllowed = false;

    public interface OnAllowedOnMediaChangedIndListener {
        void onAllowedOnMediaChangedInd();
    }

    public SAPMessageAllowedHandler(Context context, OnAllowedOnMediaChangedIndListener listener) {
        super(Looper.getMainLooper());
        mListener = listener;
    }

    public boolean isAllowed() {
        return mIsAllowed;
    }

    public void setAllowed(boolean isAllowed) {
        Log.d(TAG, "setAllowed(" + isAllowed + ")");
        mIsAllowed = isAllowed;
    }

    public void receiveMediaChangedRequestMessage(boolean isAllowed, int timeout) {
        Log.d(TAG, "receiveMediaChangedRequestMessage(" + isAllowed + ", " + timeout + ")");
        removeMessages(MESSAGE_TIMEOUT);
        setAllowed(isAllowed);
        if (isAllowed) {
            sendEmptyMessage(MESSAGE_ALLOWED);
            if (timeout > 0) {
                sendEmptyMessageDelayed(MESSAGE_TIMEOUT, timeout * 1000L);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_ALLOWED) {
            if (mIsAllowed && mListener != null) {
                mListener.onAllowedOnMediaChangedInd();
            }
        } else if (msg.what == MESSAGE_TIMEOUT) {
            setAllowed(false);
        }
    }

    public void close() {
        removeCallbacksAndMessages(null);
        mIsAllowed = false;
        mListener = null;
    }
}
