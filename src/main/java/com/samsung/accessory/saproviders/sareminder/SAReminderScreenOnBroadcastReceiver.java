package com.samsung.accessory.saproviders.sareminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;

/**
 * Turns the phone's screen on for an action taken on the watch that opens something on the phone,
 * and lets it go once the screen is on.
 */
public class SAReminderScreenOnBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SAReminderScreenOn";
    private static final long WAKE_TIMEOUT = 5000;
    private static PowerManager.WakeLock sWakeLock;

    @SuppressWarnings("deprecation")
    public static synchronized void turnOnScreenIfNeeded(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null || pm.isInteractive() || sWakeLock != null) {
            return;
        }
        SALog.i(TAG, "turn on screen");
        context.getApplicationContext().registerReceiver(new SAReminderScreenOnBroadcastReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        sWakeLock.acquire(WAKE_TIMEOUT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (SAReminderScreenOnBroadcastReceiver.class) {
            if (sWakeLock != null && sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            sWakeLock = null;
        }
        context.getApplicationContext().unregisterReceiver(this);
    }
}
