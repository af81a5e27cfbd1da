/*
 * Dispatches retry messages to the alarm sync provider: what 1 re-requests the service, 2 repeats
 * peer agent discovery, and 3 resends a message string with a retry count in arg1. It reaches the
 * provider through a weak reference, so once the provider is collected, messages are dropped.
 */
package com.samsung.accessory.saproviders.saalarmsync;

import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.saproviders.saalarmsync.Utils.Log;

import java.lang.ref.WeakReference;

class SAAlarmSyncRetryHandler extends Handler {
    private static final String TAG = "RetryHandler";
    /**
     * Weak, so that a pending message does not keep the provider alive.
     */
    private final WeakReference<SAAlarmSyncProviderImpl> mSAAlarmSyncProvider;

    static final int MAX_RETRY_COUNT = 3;

    SAAlarmSyncRetryHandler(SAAlarmSyncProviderImpl provider) {
        mSAAlarmSyncProvider = new WeakReference<SAAlarmSyncProviderImpl>(provider);
    }

    @Override
    public void handleMessage(Message msg) {
        SAAlarmSyncProviderImpl provider = mSAAlarmSyncProvider.get();
        if (provider != null) {
            Log.d(TAG, "msg : "+msg.what);
            switch (msg.what) {
            case 1: // service request retry
                provider.retryRequestService();
                break;

            case 2: // peer agent discovery retry
                provider.callFindPeerAgents();
                break;

            case 3: // message resend; arg1 holds the retry count, obj the message
                Log.d(TAG, "retry count : "+msg.arg1+" message : "+msg.obj);

                // The post-increment compares the old count: arg1 0 sends with 1, arg1 2 sends
                // with 3, and a message arriving with arg1 3 is not resent.
                if (msg.arg1++ < MAX_RETRY_COUNT) {
                    Log.d(TAG, "retrying to send msg");
                    provider.send((String)msg.obj, msg.what, msg.arg1);
                } else {
                    Log.d(TAG, "Fail to send msg after "+MAX_RETRY_COUNT+" try");
                }
                break;
            default:
                break;
            }
        }
    }
}
