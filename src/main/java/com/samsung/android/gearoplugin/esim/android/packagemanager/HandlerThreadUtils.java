package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.os.HandlerThread;

/** Ends a handler thread once its queued work is done; null is ignored. */
public class HandlerThreadUtils {
    public static void close(HandlerThread thread) {
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
