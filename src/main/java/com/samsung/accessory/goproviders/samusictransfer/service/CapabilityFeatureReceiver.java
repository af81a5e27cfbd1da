/*
 * Handles the capability-feature indication. The JSON payload is parsed into a
 * CapabilityFeatureMessage, and the auto-send version, auto-send storage limit and free space are
 * stored through TransferPreferenceUtils. Unless the stored send state is 1, the current auto-send
 * setting is then sent back as "on" or "off" through the same MessageManager that delivered the
 * message. The playlist-send and manual duplicate-check versions are read but only logged.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.service.message.CapabilityFeatureMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.SettingMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import org.json.JSONException;

class CapabilityFeatureReceiver implements MessageManager.MessageReceiver {
    private static final String TAG = "CapabilityFeatureReceiver";
    private final Context mContext;

    public CapabilityFeatureReceiver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onReceive(MessageManager mm, String message) {
        iLog.d(TAG, "onReceive - message :" + message);
        try {
            // Unlike the cancel message, this message object is built with the receiver's own id.
            CapabilityFeatureMessage capabilityFeatureMessage = new CapabilityFeatureMessage(getMessageId());
            capabilityFeatureMessage.fromJSON(message);

            int sendPlaylistVersion = capabilityFeatureMessage.getPlaylistSendVersion();
            int autoSendVersion = capabilityFeatureMessage.getAutoSendVersion();
            int autoSendStorageLimit = capabilityFeatureMessage.getAutoSendStorageLimit();
            int manualDuplicateCheckVersion = capabilityFeatureMessage.getManualDuplicateCheckVersion();
            // free space in MB
            int freeSpace = (int) (capabilityFeatureMessage.getFreeSpace() / 1024L / 1024L);
            iLog.d(TAG, "setCapabilityFeature - sendPlaylistVersion : " + sendPlaylistVersion + ", autoSendVersion : " + autoSendVersion + ", autoSendStorageLimit : " + autoSendStorageLimit + " manualDuplicateCheckVersion " + manualDuplicateCheckVersion + ", freeSpace:" + freeSpace);
            TransferPreferenceUtils.setAutoSendVersion(mContext, autoSendVersion);
            TransferPreferenceUtils.setAutoSendStorageLimit(mContext, autoSendStorageLimit);
            // Free space arrives in bytes and is reduced by two integer divisions, so 5,500,000
            // bytes gives 5,371 and then 5 MB, before it is narrowed to int and stored.
            TransferPreferenceUtils.setFreeSpace(mContext, freeSpace);
            // While the send state equals 1, no setting reply goes out; otherwise the reply value
            // follows isAutoEnabled.
            if (TransferPreferenceUtils.getSendState(mContext) != 1) {
                mm.send(new SettingMessage("musictransfer-setting-ind", TransferPreferenceUtils.isAutoEnabled(mContext) ? "on" : "off"));
            }
        } catch (JSONException e) {
            // A JSONException is only printed; the method returns without rethrowing and sends
            // nothing.
            e.printStackTrace();
        }
    }

    @Override
    public String getMessageId() {
        // Message id this receiver reports through the MessageReceiver interface.
        return "capability-feature-ind";
    }
}
