package com.samsung.android.hostmanager.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The plug-in app's state as the watch app packages see it.
 */
public class PMUtils {
    /** Whether a screen of the plug-in is in the foreground. */
    public static boolean isGMForegroundApp(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
