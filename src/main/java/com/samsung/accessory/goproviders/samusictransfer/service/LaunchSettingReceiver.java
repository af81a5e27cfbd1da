/*
 * Handles the launch-setting request message by turning the screen on for a few seconds and
 * opening SATransferActivity in a new task.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.samsung.accessory.goproviders.samusictransfer.SATransferActivity;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

class LaunchSettingReceiver implements MessageManager.MessageReceiver {
    private static final String TAG = LaunchSettingReceiver.class.getSimpleName();
    private final Context mContext;

    private static class WakeLock {
        private static android.os.PowerManager.WakeLock sWakeLock;

        /**
         * Static and synchronized, so only one lock is held at a time; any earlier lock is
         * released before a new one is made.
         */
        static synchronized void wakeup(final Context context) {
            if (sWakeLock != null) {
                sWakeLock.release();
            }

            final int flag = (PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP);
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            sWakeLock = pm.newWakeLock(flag, TAG);
            // The 3,000 ms timeout releases the lock on its own, so no matching release call is
            // needed.
            sWakeLock.acquire(3_000L);

            iLog.d(TAG, "wake lock wakeup");
        }
    }

    public LaunchSettingReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(MessageManager manager, String message) {
        iLog.d(TAG, "onReceive - message :" + message);
        WakeLock.wakeup(mContext);

        Intent transferActivityIntent = new Intent(mContext, SATransferActivity.class);
        // Needed because the activity is started from a non-activity context.
        transferActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(transferActivityIntent);
    }

    @Override
    public String getMessageId() {
        return "musictransfer-launch-setting-req";
    }
}
