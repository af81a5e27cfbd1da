package com.samsung.android.hostmanager.connectionmanager.wakelock;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the phone awake while the connection manager handles an event; each lock is released
 * after its timeout.
 */
public class WakeLockManager {
    private static WakeLockManager sInstance;
    private final PowerManager mPowerManager;

    private WakeLockManager(Context context) {
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public static synchronized WakeLockManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WakeLockManager(context);
        }
        return sInstance;
    }

    private final java.util.Map<String, PowerManager.WakeLock> mLocks = new java.util.HashMap<String, PowerManager.WakeLock>();

    public synchronized void acquireWakeLock(String tag, int timeoutMillis) {
        if (mPowerManager != null) {
            PowerManager.WakeLock lock = mLocks.get(tag);
            if (lock == null) {
                lock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CM:" + tag);
                lock.setReferenceCounted(false);
                mLocks.put(tag, lock);
            }
            lock.acquire(timeoutMillis);
        }
    }

    public synchronized void releaseWakeLock(String tag) {
        PowerManager.WakeLock lock = mLocks.get(tag);
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }
}
