package com.samsung.android.hostmanager.service;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * Sends the host manager's JSON messages, and files with their JSON, to the connected watch
 * through its HMSAPSASocket.
 */
public class JSONSender {
    private static final String TAG = "JSONSender";
    private static JSONSender sInstance;

    public static synchronized JSONSender getInstance() {
        if (sInstance == null) {
            sInstance = new JSONSender();
        }
        return sInstance;
    }

    public boolean sendNotSecureMessage(String json) {
        return send(getConnectedDeviceId(), json, false);
    }

    public boolean sendSecureMessage(String json) {
        return send(getConnectedDeviceId(), json, true);
    }

    public void sendFileViaBT(String json, String filePath, String deviceId) {
        sendFile(json, filePath, deviceId);
    }

    /**
     * The file goes over the watch's accessory connection whatever its transport.
     */
    public void sendFileViaWiFi(String json, String filePath, String deviceId) {
        sendFile(json, filePath, deviceId);
    }

    private void sendFile(String json, String filePath, final String deviceId) {
        if (!send(deviceId, json, false)) {
            return;
        }
        final String path = filePath;
        SAAgentV2.requestAgent(HMApplication.getAppContext(), SAPHolder.class.getName(), new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 agent) {
                Log.d(TAG, "sendFile() id : " + ((SAPHolder) agent).sendFile(deviceId, path));
            }

            public void onError(int errorCode, String message) {
                Log.e(TAG, "sendFile() no agent : " + message);
            }
        });
    }

    private String getConnectedDeviceId() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    private boolean send(String deviceId, String json, boolean secure) {
        HMSAPSASocket socket = SAPHolder.getSocketByDeviceId(deviceId);
        if (socket == null) {
            Log.w(TAG, "send() the watch " + deviceId + " is not connected, message dropped : " + json);
            return false;
        }
        Log.d(TAG, "send() to " + deviceId + " : " + json);
        return socket.sendMessage(json, secure);
    }
}
