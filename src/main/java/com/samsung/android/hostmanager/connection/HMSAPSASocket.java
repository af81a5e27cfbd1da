package com.samsung.android.hostmanager.connection;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The host manager's service connection to one watch: JSON messages go out on CHANNEL_ID, and
 * files from the watch are taken in with receiveFile.
 */
public class HMSAPSASocket extends SASocket {
    private static final String TAG = "HMSAPSASocket";
    public static final int CHANNEL_ID = 104;

    /**
     * Hears a file transfer between the phone and the watch.
     */
    public interface FileTransfer {
        void onFileRequested(int transId, String filePath);

        void onTransferComplete(String to, int transId, String path, int result);

        void onFileTransferFailed(int transId, String error);

        void onProgressChanged(int transId, int progress);
    }

    private final SAPHolder mHolder;

    public HMSAPSASocket(SAPHolder holder) {
        super(HMSAPSASocket.class.getName());
        mHolder = holder;
    }

    public String getDeviceId() {
        return getConnectedPeerAgent().getAccessory().getAddress();
    }

    public boolean sendMessage(String json, boolean secure) {
        try {
            byte[] data = json.getBytes(StandardCharsets.UTF_8);
            if (secure) {
                secureSend(CHANNEL_ID, data);
            } else {
                send(CHANNEL_ID, data);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "sendMessage() failed : " + e);
            return false;
        }
    }

    /**
     * Takes in the file the watch offered under transId; how it ends goes to the listeners of
     * the host manager's file transfers (SAPHolder), and to listener when one is given.
     */
    public void receiveFile(FileTransfer listener, String path, int transId) {
        if (!isConnected()) {
            throw new IllegalArgumentException("the watch is not connected");
        }
        Log.d(TAG, "receiveFile() " + transId + " to " + path);
        try {
            mHolder.receiveFile(transId, path);
        } catch (IllegalArgumentException e) {
            if (listener != null) {
                listener.onFileTransferFailed(transId, e.getMessage());
            }
        }
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        Log.d(TAG, "onReceive() channel : " + channelId + ", " + data.length + " bytes");
        mHolder.onReceive(this, new String(data, StandardCharsets.UTF_8));
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        Log.e(TAG, "onError() channel : " + channelId + ", " + errorMessage + " (" + errorCode + ")");
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        Log.d(TAG, "onServiceConnectionLost() reason : " + reason);
        mHolder.onConnectionLost(this);
    }
}
