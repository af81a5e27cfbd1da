package com.samsung.android.gearoplugin.watchface.common;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;

import java.io.File;
import java.util.LinkedHashMap;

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

    /**
     * The images shared in (the intent's clip data, else its stream or data), each marked whether
     * the plug-in made it and so deletes it when done: none is, the shared images are the sender's.
     */
    public static LinkedHashMap<Uri, Boolean> getUriListFromData(Intent intent, Context context) {
        LinkedHashMap<Uri, Boolean> uris = new LinkedHashMap<>();
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.put(clipData.getItemAt(i).getUri(), false);
                }
            }
        } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.put((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM), false);
        } else if (intent.getData() != null) {
            uris.put(intent.getData(), false);
        }
        WFLog.d(TAG, "getUriListFromData() " + uris.size());
        return uris;
    }

    /** The image file's uri, for the crop screen to read. */
    public static Uri makeImageNewUri(String path, Context context) {
        return Uri.fromFile(new File(path));
    }

    public static boolean isAndroidSorAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
