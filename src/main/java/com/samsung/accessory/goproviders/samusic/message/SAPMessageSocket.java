package com.samsung.accessory.goproviders.samusic.message;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

/**
 * The music remote's service connection with the watch; what arrives and the loss of the
 * connection go to the listener, under this socket's hash code.
 */
public class SAPMessageSocket extends SASocket {
    private static final String TAG = SAPMessageSocket.class.getSimpleName();

    private SAPMessageListener mReceiveListener;

    public SAPMessageSocket() {
        super(SAPMessageSocket.class.getName());
    }

    public void setReceiveListener(SAPMessageListener listener) {
        mReceiveListener = listener;
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        if (mReceiveListener != null) {
            mReceiveListener.onReceiveSAPMessage(hashCode(), data);
        }
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        Log.e(TAG, "onError(" + channelId + ", " + errorCode + "): " + errorMessage);
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        Log.d(TAG, "onServiceConnectionLost(" + reason + ")");
        if (mReceiveListener != null) {
            mReceiveListener.onConnectionLost(hashCode());
        }
    }
}
