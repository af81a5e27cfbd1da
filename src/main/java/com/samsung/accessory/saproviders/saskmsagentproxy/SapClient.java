package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.content.Context;
import android.os.ConditionVariable;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

/**
 * Consumer agent of the watch's secure-element service: SkmsaProxy's requests go out on
 * SKMSA_SAP_CHANNEL_ID, and each answer (or failure) wakes SkmsaProxy through CompletionCb.
 */
public class SapClient extends SAAgentV2 {
    public enum ErrorCode {
        SAPC_ERROR_NONE,
        SAPC_ERROR_NOT_CONNECTED,
        SAPC_ERROR_NO_PROVIDER,
        SAPC_ERROR_IO
    }

    private final ConditionVariable mConnected = new ConditionVariable(false);
    private SapSocket mSocket;
    private volatile ErrorCode mStatus = ErrorCode.SAPC_ERROR_NOT_CONNECTED;
    private volatile String mResponse;
    private boolean mProcessing;

    public SapClient(Context context) {
        super("SapClient", context, SapSocket.class);
    }

    /**
     * Finds the watch and connects, waiting up to AGENT_TIME_OUT_MS; true once a socket is open.
     */
    public boolean StartConnection() {
        if (mSocket != null) {
            return true;
        }
        mConnected.close();
        findPeerAgents();
        mConnected.block(Config.AGENT_TIME_OUT_MS);
        return mSocket != null;
    }

    public void CloseConnection() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
        mStatus = ErrorCode.SAPC_ERROR_NOT_CONNECTED;
    }

    public void SendRequest(String request) {
        SapSocket socket = mSocket;
        if (socket == null) {
            complete(ErrorCode.SAPC_ERROR_NOT_CONNECTED, null);
            return;
        }
        try {
            socket.send(Config.SKMSA_SAP_CHANNEL_ID, request.getBytes());
        } catch (IOException e) {
            AgentLog.e("send failed: " + e.getMessage());
            complete(ErrorCode.SAPC_ERROR_IO, null);
        }
    }

    public ErrorCode GetStatus() {
        return mStatus;
    }

    public String GetResponse() {
        return mResponse;
    }

    public void ClearResponse() {
        mResponse = null;
    }

    /**
     * Lets the next answer in, once the last one was read; false when none was pending.
     */
    public synchronized boolean ResponseProcessingUnlock() {
        boolean wasProcessing = mProcessing;
        mProcessing = false;
        return wasProcessing;
    }

    private synchronized void complete(ErrorCode status, String response) {
        mStatus = status;
        mResponse = response;
        mProcessing = true;
        SkmsaProxy.CompletionCb();
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if (result == PEER_AGENT_FOUND && peerAgents != null && peerAgents.length > 0) {
            requestServiceConnection(peerAgents[0]);
        } else {
            AgentLog.e("no peer agent: " + result);
            mStatus = ErrorCode.SAPC_ERROR_NO_PROVIDER;
            mConnected.open();
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        AgentLog.i("onServiceConnectionResponse: " + result);
        if (result == CONNECTION_SUCCESS && socket != null) {
            mSocket = (SapSocket) socket;
            mStatus = ErrorCode.SAPC_ERROR_NONE;
        }
        mConnected.open();
    }

    public class SapSocket extends SASocket {
        public SapSocket() {
            super(SapSocket.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            complete(ErrorCode.SAPC_ERROR_NONE, new String(data));
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            AgentLog.e("socket error: " + errorMessage + " " + errorCode);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            mSocket = null;
            complete(ErrorCode.SAPC_ERROR_NOT_CONNECTED, null);
        }
    }
}
