package com.samsung.android.hostmanager.service;

import android.content.Context;

import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.PMLogFileManager;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import java.util.HashMap;
import java.util.Map;

/**
 * The host manager's accessory agent: it holds one HMSAPSASocket a connected watch, by device id
 * (the watch's Bluetooth address), and answers how each watch is connected.
 */
public class SAPHolder extends SAAgentV2 {
    private static final String TAG = "SAPHolder";
    public static final int CONNECT_TYPE_BT = 2;
    public static final int CONNECT_TYPE_SCS = 16;
    /** The type the connected watches are known by (WearableDeviceFactory). */
    public static final String DEVICE_TYPE = "Gear";

    private static final Map<String, HMSAPSASocket> sSockets = new HashMap<String, HMSAPSASocket>();

    private SAFileTransfer mFileTransfer;

    public SAPHolder(Context context) {
        super(TAG, context, HMSAPSASocket.class);
    }

    public static HMSAPSASocket getSocketByDeviceId(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        synchronized (sSockets) {
            return sSockets.get(deviceId);
        }
    }

    /**
     * The transport of the watch's connection (CONNECT_TYPE_BT, CONNECT_TYPE_SCS, ...), -1 when
     * it is not connected.
     */
    public static int getCMConnectType(String deviceId) {
        HMSAPSASocket socket = getSocketByDeviceId(deviceId);
        if (socket == null || !socket.isConnected()) {
            return -1;
        }
        return socket.getConnectedPeerAgent().getAccessory().getTransportType();
    }

    /** The watch has finished its first setup with the phone: it is connected to the host manager. */
    public static boolean isGearInitialed(String deviceId) {
        return isConnectedByCM(deviceId);
    }

    public static boolean isConnectedByCM(String deviceId) {
        return getCMConnectType(deviceId) != -1;
    }

    public static boolean isBTConnection(String deviceId) {
        return getCMConnectType(deviceId) == CONNECT_TYPE_BT;
    }

    public static boolean isSCSConnection(String deviceId) {
        return getCMConnectType(deviceId) == CONNECT_TYPE_SCS;
    }

    public static void disconnectDevice(String deviceId) {
        HMSAPSASocket socket = getSocketByDeviceId(deviceId);
        if (socket != null) {
            socket.close();
        }
    }

    public void cancelFile(int transId) {
        getFileTransfer().cancel(transId);
    }

    /**
     * Sends the file to the watch; the transfer's result is logged.
     */
    public int sendFile(String deviceId, String filePath) {
        HMSAPSASocket socket = getSocketByDeviceId(deviceId);
        if (socket == null) {
            Log.w(TAG, "sendFile() the watch " + deviceId + " is not connected");
            return -1;
        }
        return getFileTransfer().send(socket.getConnectedPeerAgent(), filePath);
    }

    /** Takes in the file the watch offered under transId, into path. */
    public void receiveFile(int transId, String path) {
        getFileTransfer().receive(transId, path);
    }

    /**
     * The file transfers with the watches; what the watch offers and how each transfer ends go to
     * the package manager's watch log dump (PMLogFileManager), which takes the files it asked for,
     * and to the connection exchange (ConnectionExchangeJSONReceiver), which takes the face resources.
     */
    private synchronized SAFileTransfer getFileTransfer() {
        if (mFileTransfer == null) {
            final HMSAPSASocket.FileTransfer pm = PMLogFileManager.getInstance().getFileTransferListener();
            final HMSAPSASocket.FileTransfer faces = ConnectionExchangeJSONReceiver.getInstance().getFileTransferListener();
            mFileTransfer = new SAFileTransfer(this, new SAFileTransfer.EventListener() {
                public void onProgressChanged(int transactionId, int progress) {
                    Log.d(TAG, "file " + transactionId + " progress " + progress);
                    pm.onProgressChanged(transactionId, progress);
                    faces.onProgressChanged(transactionId, progress);
                }

                public void onTransferCompleted(int transactionId, String fileName, int errorCode) {
                    Log.d(TAG, "file " + transactionId + " " + fileName + " completed : " + errorCode);
                    if (errorCode == SAFileTransfer.ERROR_NONE) {
                        pm.onTransferComplete(null, transactionId, fileName, errorCode);
                        faces.onTransferComplete(null, transactionId, fileName, errorCode);
                    } else {
                        pm.onFileTransferFailed(transactionId, String.valueOf(errorCode));
                        faces.onFileTransferFailed(transactionId, String.valueOf(errorCode));
                    }
                }

                public void onTransferRequested(int transactionId, String fileName) {
                    Log.d(TAG, "file " + transactionId + " " + fileName + " requested");
                    pm.onFileRequested(transactionId, fileName);
                    faces.onFileRequested(transactionId, fileName);
                }

                public void onCancelAllCompleted(int errorCode) {
                    Log.d(TAG, "cancel all completed : " + errorCode);
                }
            });
        }
        return mFileTransfer;
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.d(TAG, "onFindPeerAgentsResponse() result : " + result);
        if (result == PEER_AGENT_FOUND && peerAgents != null) {
            for (SAPeerAgent peerAgent : peerAgents) {
                requestServiceConnection(peerAgent);
            }
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.d(TAG, "onServiceConnectionResponse() result : " + result);
        if ((result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) && socket != null) {
            HMSAPSASocket hmSocket = (HMSAPSASocket) socket;
            synchronized (sSockets) {
                sSockets.put(hmSocket.getDeviceId(), hmSocket);
            }
            WearableDeviceFactory.getInstance().addConnectedDevice(hmSocket.getDeviceId(), DEVICE_TYPE);
            getFileTransfer();
            JSONController.getInstance().onWearableConnected(hmSocket.getDeviceId());
        }
    }

    public void onReceive(HMSAPSASocket socket, String json) {
        Log.d(TAG, "onReceive() from " + socket.getDeviceId() + " : " + json);
        JSONController.getInstance().onReceive(socket.getDeviceId(), json);
    }

    public void onConnectionLost(HMSAPSASocket socket) {
        // the modules hear how the watch was connected (GlobalConst.CONNECT_TYPE_BT, _SCS)
        int transport = socket.getConnectedPeerAgent().getAccessory().getTransportType();
        int connectType = transport == CONNECT_TYPE_BT ? GlobalConst.CONNECT_TYPE_BT
                : transport == CONNECT_TYPE_SCS ? GlobalConst.CONNECT_TYPE_SCS : GlobalConst.CONNECT_TYPE_NONE;
        synchronized (sSockets) {
            sSockets.values().remove(socket);
        }
        WearableDeviceFactory.getInstance().removeConnectedDevice(socket.getDeviceId());
        JSONController.getInstance().onWearableDisconnected(socket.getDeviceId(), connectType);
    }
}
