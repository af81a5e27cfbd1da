package com.samsung.accessory.goproviders.samusictransfer.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.List;

/**
 * Caches device facts computed at construction; call updateManagerInfo again after packages
 * change, since the getters only return the stored flags.
 */
public class DeviceManagerImpl implements DeviceManager {
    private static final String TAG = DeviceManagerImpl.class.getSimpleName();
    private static final String NATIVE_MUSIC_PLAYER_PACKAGE_NAME = "com.sec.android.app.music";
    private static final String NATIVE_MUSIC_PLAYER_CHN_PACKAGE_NAME = "com.samsung.android.app.music.chn";

    private boolean mIsSamsungDevice = false;
    private boolean mHasNativeMusicPlayer = false;

    public DeviceManagerImpl(Context context) {
        updateManagerInfo(context);
    }

    /**
     * Updates the device and native music player information.
     * @param context context used to query the installed packages
     */
    public void updateManagerInfo(Context context) {
        iLog.d(TAG, "updateManagerInfo");
        // Reset first so a rescan after the player is uninstalled reports false instead of keeping
        // the old true.
        mHasNativeMusicPlayer = false;
        //check native music player installed in this phone.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo packInfo : packInfos) {
            // Substring match, so any package whose name contains either string also counts, not
            // just an exact name.
            if (packInfo.packageName.contains(NATIVE_MUSIC_PLAYER_PACKAGE_NAME) || packInfo.packageName.contains(NATIVE_MUSIC_PLAYER_CHN_PACKAGE_NAME)) {
                mHasNativeMusicPlayer = true;
                break;
            }
        }
        // GED models are never treated as Samsung devices.
        mIsSamsungDevice = isSamsungGEDModel() ?
            false : Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    /**
     * Checks whether the device is one of the GED models, which are excluded
     * from the manufacturer check.
     */
    private boolean isSamsungGEDModel() {
        boolean ret = false;
        // Matches by substring, so model names that extend either listed model are excluded too; a
        // null MODEL counts as not excluded.
        if (Build.MODEL != null && (Build.MODEL.contains("SM-G900FG") || Build.MODEL.contains("GT-I9505G"))) {
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean isSamsungDevice() {
        // Only reported as a Samsung device up to API level 29.
        iLog.d(TAG, "isSamsungDevice " + mIsSamsungDevice);
        // The API-level cap is applied on every call, so the cached flag alone never decides the
        // result.
        return mIsSamsungDevice && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
    }

    @Override
    public boolean hasNativeMusicPlayer() {
        iLog.d(TAG, "hasNativeMusicPlayer " + mHasNativeMusicPlayer);
        return mHasNativeMusicPlayer;
    }
}
