/*
 * Keeps the peer's reported free space. It sends an available-space request when constructed, and
 * its receiver parses each response and stores the value in megabytes, both here and in transfer
 * preferences. checkFreeSpace sends the request again only after a response has arrived and the
 * stored value is 0 or still equal to the initial default.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.service.message.AvailableSpaceMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.FreeSpaceMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import org.json.JSONException;

class FreeSpaceManager {

    private static final String TAG = FreeSpaceManager.class.getSimpleName();

    private Context mContext;
    private final MessageManager mMessageManager;

    private int mFreeSpace = (1024 * 1024) * 64;
    /**
     * Set only by a parsed response, so checkFreeSpace never sends another request before the
     * first answer.
     */
    private boolean mSetSpace = false;

    public FreeSpaceManager(Context context, MessageManager messageManager) {
        mContext = context;
        mMessageManager = messageManager;
        // Registering before requestFreeSpace puts the receiver in place before the response can
        // arrive; field initializers have already run, so mMessageReceiver is not null here.
        mMessageManager.registerMessageReceiver(mMessageReceiver);

        requestFreeSpace();
    }

    private void requestFreeSpace() {
        iLog.d(TAG, "requestFreeSpace");
        mMessageManager.send(new AvailableSpaceMessage("musictransfer-available-space-req"));
    }

    public void checkFreeSpace() {
        iLog.d(TAG, "checkFreeSpace - mSetSpace :" + mSetSpace + ", mFreeSpace : " + mFreeSpace);
        if (mSetSpace && (mFreeSpace == (1024 * 1024) * 64 || mFreeSpace == 0)) {
            requestFreeSpace();
        }

    }

    private final MessageManager.MessageReceiver mMessageReceiver = new MessageManager.MessageReceiver() {

        @Override
        public void onReceive(MessageManager manager, String message) {
            iLog.d(TAG, "onReceive - message :" + message);
            try {
                FreeSpaceMessage freeSpaceMessage = new FreeSpaceMessage(getMessageId());
                freeSpaceMessage.fromJSON(message);
                // Integer division of the reported value; for example, 3,000,000,000 becomes
                // 2,861.
                mFreeSpace = (int) (freeSpaceMessage.getFreeSpace() / 1024 / 1024);
                mSetSpace = true;
                TransferPreferenceUtils.setFreeSpace(mContext, mFreeSpace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getMessageId() {
            return "musictransfer-available-space-rsp";
        }
    };


}
