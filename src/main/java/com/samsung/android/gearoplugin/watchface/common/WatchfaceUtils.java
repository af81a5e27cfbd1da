package com.samsung.android.gearoplugin.watchface.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;

/**
 * The watch faces of a watch with the new watch-face model (OS 5.5 and later). Its files are in
 * the same watch data folder as the older clocks', read by ClockUtils.
 */
public class WatchfaceUtils {
    private static final String TAG = WatchfaceUtils.class.getSimpleName();

    /** The current watch uses the new watch-face model; set by checkTizenOSAboveFiveDotFive. */
    public static boolean isNewWatchfaceSupport = false;

    public static void checkTizenOSAboveFiveDotFive(Context context) {
        isNewWatchfaceSupport = ClockUtils.getOSVersion(context) >= 5.5f;
        WFLog.d(TAG, "isNewWatchfaceSupport " + isNewWatchfaceSupport);
    }

    public static String getGMDeviceFolderFullPath(Context context) {
        return ClockUtils.getGMDeviceFolderFullPath(context);
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        return ClockUtils.decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
    }

    public static boolean canWFTabBeEnabled(Context context) {
        return ClockUtils.canWFTabBeEnabled(context);
    }
}
