package com.samsung.accessory.goproviders.samusictransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears "samusictransfer_FINISHED" (a transfer ended or was refused) and tells its listener.
 */
public class FinishedReceiver extends BroadcastReceiver {
    private OnFinishedListener mOnFinishedListener;

    public interface OnFinishedListener {
        void onFinished();
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        mOnFinishedListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("samusictransfer_FINISHED".equals(intent.getAction()) && mOnFinishedListener != null) {
            mOnFinishedListener.onFinished();
        }
    }
}
