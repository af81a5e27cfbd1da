/*
 * Reacts to an incoming cancel request. The JSON payload is parsed into a CancelRequestMessage,
 * and its reason string, compared case-insensitively, picks the reaction. Cooldown and
 * charging-end both cancel the ongoing send through ServiceSendUtils before broadcasting, while
 * no-space only broadcasts a low-memory dialog request and does not cancel. Any other reason
 * produces nothing beyond the log line.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.samusictransfer.service.message.CancelRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import org.json.JSONException;

class CancelRequestReceiver implements MessageManager.MessageReceiver {
    private static final String TAG = "CancelRequestReceiver";
    private final Context mContext;

    public CancelRequestReceiver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onReceive(MessageManager mm, String message) {
        iLog.d(TAG, "onReceive - message :" + message);
        CancelRequestMessage requestMessage = new CancelRequestMessage();
        try {
            requestMessage.fromJSON(message);
            String cancelReason = requestMessage.getReason();
            // Cooldown cancels the send, then asks in-process listeners through a local broadcast
            // to show the cool-down dialog, with result code 10006 as an extra.
            if ("cooldown".equalsIgnoreCase(cancelReason)) {
                ServiceSendUtils.cancel(mContext);

                Intent i = new Intent("com.samsung.accessory.goproviders.samusictransfer.action_cool_down_dialog");
                Bundle args = new Bundle();
                args.putInt("extra_result_code", 10006);
                i.putExtras(args);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
            } else if ("charging-end".equalsIgnoreCase(cancelReason)) {
                // Charging-end cancels the send and reports the finish through BroadcastHelper,
                // not through the local broadcast manager used by the other two cases.
                ServiceSendUtils.cancel(mContext);

                Intent i = new Intent("samusictransfer_FINISHED");
                BroadcastHelper.sendBroadcast(mContext, i);
            } else if ("no-space".equalsIgnoreCase(cancelReason)) {
                // No-space leaves the transfer running and only broadcasts a low-memory dialog
                // request locally, with result code 10000 as an extra.
                Intent intent = new Intent("com.samsung.accessory.goproviders.samusictransfer.action_show_low_memory_auto_dialog");
                Bundle args = new Bundle();
                args.putInt("extra_result_code", 10000);
                intent.putExtras(args);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        } catch (JSONException e) {
            // A malformed payload is printed and dropped, so no cancel and no broadcast happen.
            e.printStackTrace();
        }
    }

    @Override
    public String getMessageId() {
        // Message id this receiver reports through the MessageReceiver interface.
        return "musictransfer-cancel-req";
    }
}
