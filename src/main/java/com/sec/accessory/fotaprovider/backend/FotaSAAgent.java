package com.sec.accessory.fotaprovider.backend;

import android.content.Context;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.sec.accessory.fotaprovider.socket.response.SocketResponse;
import com.sec.android.fotaprovider.common.Log;

/**
 * The firmware-update agent of the accessory framework: it connects to the watch, carries one
 * exchange at a time (SocketConnect), sends the package file, and answers the watch's own
 * requests (update result, SysScope status).
 */
public class FotaSAAgent extends SAAgentV2 {
    private FotaSASocket mSocket = null;
    private SAPeerAgent mPeerAgent = null;
    private volatile boolean mProgress = false;
    private SACommandReceiver mCommandReceiver = null;
    private SAFileTransferReceiver mFileTransferReceiver = null;
    private SAFileTransfer mFileTransfer = null;
    private int mTransId = -1;

    public FotaSAAgent(Context context) {
        super(FotaSAAgent.class.getSimpleName(), context, FotaSASocket.class);
    }

    public boolean isProgress() {
        return mProgress;
    }

    public void setProgress(boolean progress) {
        mProgress = progress;
    }

    public void setCommandReceiver(SACommandReceiver receiver) {
        mCommandReceiver = receiver;
    }

    public void setFileTransferReceiver(SAFileTransferReceiver receiver) {
        mFileTransferReceiver = receiver;
    }

    public FotaSASocket getSocket() {
        return mSocket;
    }

    public String getDeviceNameByBTAddress() {
        return mPeerAgent == null ? null : mPeerAgent.getAccessory().getName();
    }

    public void findBTPeersForRequestConnect() {
        findPeerAgents();
    }

    /**
     * Once Wi-Fi Direct to the watch is up, its peers are looked up again (over the faster link).
     */
    public void findWifiPeers() {
        findPeerAgents();
    }

    /**
     * Wi-Fi Direct is down: the connection made over it goes, the next exchange connects anew.
     */
    public void clearWifiPeers() {
        closeConnection();
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if (peerAgents == null || peerAgents.length == 0) {
            Log.W("no watch found : " + result);
            if (mCommandReceiver != null) {
                mCommandReceiver.onConnected(false);
            }
            return;
        }
        requestServiceConnection(peerAgents[0]);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.I("result : " + result);
        if (socket != null) {
            mSocket = (FotaSASocket) socket;
            mPeerAgent = peerAgent;
        }
        if (mCommandReceiver != null) {
            mCommandReceiver.onConnected(socket != null);
        }
    }

    public boolean sendFile(String filePath) {
        if (mPeerAgent == null) {
            return false;
        }
        if (mFileTransfer == null) {
            mFileTransfer = new SAFileTransfer(this, new SAFileTransfer.EventListener() {
                @Override
                public void onProgressChanged(int transactionId, int progress) {
                    if (mFileTransferReceiver != null) {
                        mFileTransferReceiver.onFileTransferProgress(progress);
                    }
                }

                @Override
                public void onTransferCompleted(int transactionId, String fileName, int errorCode) {
                    Log.I("transfer " + transactionId + " : " + errorCode);
                    mTransId = -1;
                    if (mFileTransferReceiver != null) {
                        mFileTransferReceiver.onFileTransferSendComplete(errorCode == SAFileTransfer.ERROR_NONE, errorCode);
                    }
                }

                @Override
                public void onTransferRequested(int transactionId, String fileName) {
                }

                @Override
                public void onCancelAllCompleted(int errorCode) {
                }
            });
        }
        mTransId = mFileTransfer.send(mPeerAgent, filePath);
        if (mTransId < 0) {
            return false;
        }
        if (mFileTransferReceiver != null) {
            mFileTransferReceiver.onFileTransferStart();
        }
        return true;
    }

    public void stopFile(int transId) {
        if (mFileTransfer != null && transId >= 0) {
            mFileTransfer.cancel(transId);
        }
    }

    public int getTransId() {
        return mTransId;
    }

    public void closeConnection() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    /**
     * A request of the watch is answered here; anything else is the answer to the running command.
     */
    void onReceive(FotaSASocket socket, String data) {
        mSocket = socket;
        SocketResponse response = SocketResponse.createSocketResponse(data);
        if (response != null) {
            response.onRequest(socket);
        } else if (mCommandReceiver != null) {
            mCommandReceiver.onReceiveResult(data);
        } else {
            Log.W("no receiver for : " + data);
        }
    }

    void onConnectionLost(FotaSASocket socket, int reason) {
        Log.I("reason : " + reason);
        if (socket == mSocket) {
            mSocket = null;
        }
        if (mCommandReceiver != null) {
            mCommandReceiver.onConnectionLost(reason, false);
        }
    }
}
