package com.samsung.accessory.goproviders.samusic.message;

/** An interface for receiving messages from connected SAP transport */
public interface SAPMessageListener {

    /**
     * connectionId is the hash code that identifies the socket in the connection map.
     */
    void onReceiveSAPMessage(int connectionId, byte[] message);

    void onSendSAPMessage(boolean isSendSuccessful, String text);

    void onConnectionLost(int connectionId);
}
