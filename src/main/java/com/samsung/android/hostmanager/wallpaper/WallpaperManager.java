package com.samsung.android.hostmanager.wallpaper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.status.StatusUtils;

import java.io.File;

/**
 * The watch's home backgrounds that watch apps bring, as the phone keeps them.
 */
public class WallpaperManager {
    private static final String TAG = "WallpaperManager";
    private static final WallpaperManager sInstance = new WallpaperManager();

    public static WallpaperManager getInstance() {
        return sInstance;
    }

    /** Forgets the home background of a removed app. */
    public void removeHomeBackgroundXML(String deviceId, String packageName) {
        File file = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(),
                packageName + "_homebackground.xml", deviceId));
        Log.d(TAG, "removeHomeBackgroundXML() " + packageName + " : " + (file.delete() ? "removed" : "none"));
    }
}
