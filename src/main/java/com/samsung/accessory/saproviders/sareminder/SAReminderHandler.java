package com.samsung.accessory.saproviders.sareminder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;

import org.json.JSONException;

import java.lang.ref.WeakReference;

/**
 * Retries of the reminder agent: 1 requests the service connection again, 2 searches the peer
 * again, any other what is a message type whose send got no answer and is sent again.
 */
class SAReminderHandler extends Handler {
    private static final String TAG = "SAReminderHandler";
    static final int MAX_RETRY_COUNT = 3;
    private final WeakReference<SAReminderProviderImpl> mProvider;

    SAReminderHandler(SAReminderProviderImpl provider) {
        super(Looper.getMainLooper());
        mProvider = new WeakReference<>(provider);
    }

    @Override
    public void handleMessage(Message msg) {
        SAReminderProviderImpl provider = mProvider.get();
        if (provider == null) {
            return;
        }
        SALog.d(TAG, "msg : " + msg.what);
        switch (msg.what) {
            case 1:
                provider.retryRequestService();
                break;
            case 2:
                provider.retryFindPeerAgents();
                break;
            default:
                if (msg.obj instanceof String && msg.arg1++ < MAX_RETRY_COUNT) {
                    try {
                        provider.send((String) msg.obj, msg.what, msg.arg1);
                    } catch (JSONException e) {
                        SALog.e(TAG, "retry - JSon parsing fail :" + e.getMessage());
                    }
                } else {
                    SALog.d(TAG, "Fail to send msg after " + MAX_RETRY_COUNT + " try");
                }
                break;
        }
    }
}
