/*
 * Wraps an accessory SAP socket so that received data and loss of the service connection are
 * forwarded to one registered listener. If no listener is set, both events are dropped, and
 * channel errors are only logged.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import com.samsung.accessory.goproviders.sanotificationservice.util.NSLog;
import com.samsung.android.sdk.accessory.SASocket;

public class NSSAPSocket extends SASocket {

    /**
     * Callbacks the socket forwards to; a holder of the socket registers one through
     * setPeerEventListener.
     */
    public interface IPeerEventListener {
        void onReceive(int channelId, byte[] data);

        void onServiceConnectionLost(int reason);
    }

    public static final String TAG = "NSSAPSocket";
    /**
     * Holds at most one listener; setting a new one replaces the old, and passing null stops
     * forwarding.
     */
    public IPeerEventListener mListener = null;

    public NSSAPSocket() {
        super(NSSAPSocket.class.getSimpleName());
    }

    public void setPeerEventListener(IPeerEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        if (mListener != null) {
            mListener.onReceive(channelId, data);
        }
    }

    @Override
    protected void onServiceConnectionLost(int errorCode) {
        if (mListener != null) {
            mListener.onServiceConnectionLost(errorCode);
        }
    }

    @Override
    public void onError(int channelId, String errorString, int error) {
        NSLog.e(TAG, "Connection is not alive ERROR: " + errorString
                + "  " + error);
    }
}
