package com.sec.accessory.fotaprovider.socket.request;

import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;

/**
 * The watch's answer to one request: success, or the error it carries, and the watch record it
 * filled.
 */
public class SocketResult {
    protected boolean bSuccess = false;
    protected SocketError mSocketError = null;
    protected ConsumerInfo mConsumerInfo = null;

    public void setContent(String szPeerAgentDeviceInfo, String szPeerAgentName) {
        setContent(szPeerAgentDeviceInfo);
    }

    public void setContent(String szPeerAgentDeviceInfo) {
    }

    public boolean isSuccess() {
        return bSuccess;
    }

    public SocketError getErrorResult() {
        return mSocketError;
    }

    public ConsumerInfo getConsumerInfo() {
        return mConsumerInfo;
    }
}
