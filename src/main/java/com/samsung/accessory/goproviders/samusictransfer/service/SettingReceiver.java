/*
 * Answers the peer's setting request with the current auto setting. When a
 * "musictransfer-setting-req" message arrives, it replies through the MessageManager with a
 * "musictransfer-setting-rsp" SettingMessage carrying "on" or "off".
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.service.message.SettingMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

class SettingReceiver implements MessageManager.MessageReceiver {
    private static final String TAG = "SettingReceiver";

    private final Context mContext;

    public SettingReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(final MessageManager messageManager, final String message) {
        // The request body is only logged; its content does not affect the reply.
        iLog.d(TAG, "onReceive - message :" + message);
        // The reply goes through send, so it is queued and written asynchronously after this
        // method returns.
        messageManager.send(new SettingMessage("musictransfer-setting-rsp",
                                               TransferPreferenceUtils.isAutoEnabled(mContext) ? "on" : "off"));
    }

    @Override
    public String getMessageId() {
        return "musictransfer-setting-req";
    }
}
