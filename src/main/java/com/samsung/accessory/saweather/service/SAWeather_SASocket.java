/*
 * Accessory socket for the weather service that turns incoming bytes into strings and relays them,
 * together with connection-loss events, to one registered listener. Errors are only logged. On
 * service connection loss it first notifies the listener, then, when the code is 513 (peer
 * disconnected), clears the SAP running flag and cancels the connection manager's timer before
 * closing its connection.
 */
package com.samsung.accessory.saweather.service;

import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.weather.common.base.utils.SLog;

class SAWeather_SASocket extends SASocket {

    /**
     * Callback the socket's owner implements to get decoded data and loss notices.
     */
    interface SASocketListener {
        void onReceive(int channelId, String data);
        void onConnectionLost();
    }

    private SASocketListener mSocketListener = null;

    public SAWeather_SASocket() {
        // The superclass is given this class's fully qualified name.
        super(SAWeather_SASocket.class.getName());
    }
    void setSocketListener(SASocketListener socketListener){
        mSocketListener = socketListener;
        SLog.d("", "setSocketListener] ConnectionEventListener registered");
    }

    @Override
    public void onReceive(int ChannelId, byte[] data) {
        // This method is invoked when a request is received from the accessory agent
        String strToUpdateUI = new String(data);
        SLog.d("", "onReceive] This is response received" + strToUpdateUI);

        // Data that arrives before a listener is set is logged and dropped.
        if (mSocketListener != null) {
            mSocketListener.onReceive(ChannelId, strToUpdateUI);
        } else SLog.d("", "onReceive] ConnectionEventListener not registered.");
    }

    @Override
    public void onError(int ChannelId, String ErrorString, int Error) {
        // The Socket is either broken or closed
        SLog.e("", "onError] Connection is not alive ERROR: " + ErrorString+ "  " + Error);
    }

    @Override
    public void onServiceConnectionLost(int ErrorCode) {
        // The Accessory Agent host is not available anymore
        SLog.d("", "onServiceConnectionLost] disconected service, errorCode = " + ErrorCode);
        // The listener is told about the loss for every error code, before the code-specific
        // handling below.
        if (mSocketListener != null) {
            mSocketListener.onConnectionLost();
        }
        else  SLog.d("", "onServiceConnectionLost] mSocketListener is null");

        switch (ErrorCode) {
            // Code 512 currently takes no action beyond the listener notice above.
            case 512:
                if (mSocketListener != null) {
                }
                break;
            case 513: // disconnected by the peer device
                SLog.d("", "onServiceConnectionLost] CONNECTION_LOST_PEER_DISCONNECTED");
                // The running flag is cleared before the timer is cancelled and the connection is
                // closed.
                SAWeather_Util.setIsRunningSAP(false);
                SAWeather_ConnectionManager.cancelTimer();
                SAWeather_ConnectionManager.closeConnection();
                break;
            default:
                break;
        }
    }
}
