/*
 * Caches facts about the phone and its installed music app in a process-wide singleton. Four
 * nullable Boolean fields start unset. The first getter that finds its field null calls init,
 * which fills all four in one pass. It uses the installed-package list, the build manufacturer and
 * model, and the music app's version code. Later calls return the cached values until init runs
 * again.
 */
package com.samsung.accessory.goproviders.samusictransfer.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.List;

public class DeviceManager {
    /**
     * volatile so that the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    private static volatile DeviceManager sInstance;
    private Context mContext;
    private static String TAG = DeviceManager.class.getSimpleName();

    /**
     * null means not yet computed. Unboxing in the getters works because init assigns every one of
     * these four fields.
     */
    private Boolean mIsSamsungDevice;
    private Boolean mHasSamsungMusic;
    private Boolean mSupportUserPlaylist;
    private Boolean mSupportDefaultPlaylist;
    private static final String SAMSUNG_MUSIC_PACKAGE_NAME = "com.sec.android.app.music";
    private static final String SAMSUNG_MUSIC_PACKAGE_NAME_CHN_PACKAGE_NAME = "com.samsung.android.app.music.chn";

    /**
     * Both thresholds are compared with the music app's versionCode in init using strict
     * greater-than.
     */
    private static final int SUPPORT_USER_PLAYLIST_VERSION = 1622000000;
    private static final int SUPPORT_DEFAULT_PLAYLIST_VERSION = 1622301000;

    /**
     * Only the first caller's context is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static DeviceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager(context);
                }
            }
        }
        return sInstance;
    }

    private DeviceManager(Context context) {
        // Keeping the application context stops the singleton from holding an Activity alive.
        mContext = context.getApplicationContext();
    }

    public boolean isSamsungDevice() {
        if (mIsSamsungDevice == null) {
            init();
        }
        return mIsSamsungDevice;
    }

    public boolean hasSamsungMusic() {
        if (mHasSamsungMusic == null) {
            init();
        }
        return mHasSamsungMusic;
    }

    public boolean supportUserPlaylist() {
        if (mSupportUserPlaylist == null) {
            init();
        }
        return mSupportUserPlaylist;
    }

    public boolean supportDefaultPlaylist() {
        if (mSupportDefaultPlaylist == null) {
            init();
        }
        return mSupportDefaultPlaylist;
    }

    public boolean supportRecentlyAddedRemoveFlag() {
        // Reads two fields, so init runs again if either one is unset.
        if (mIsSamsungDevice == null || mSupportDefaultPlaylist == null) {
            init();
        }
        if (mSupportDefaultPlaylist) {
            return true;
        }
        // Q is API 29. Example: when the default-playlist threshold is not passed, a device
        // passing the manufacturer check returns true on API 29 and false on API 30.
        if (mIsSamsungDevice && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return true;
        }
        return false;
    }

    /**
     * Public and recomputes every field, so a later call refreshes the cache, for example after
     * packages change.
     */
    public void init() {
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        mHasSamsungMusic = false;
        for (PackageInfo packageInfo : packageInfoList) {
            // Substring match, so any installed package whose name contains either constant counts
            // as the music app.
            if (packageInfo.packageName.contains(SAMSUNG_MUSIC_PACKAGE_NAME) ||
                    packageInfo.packageName.contains(SAMSUNG_MUSIC_PACKAGE_NAME_CHN_PACKAGE_NAME)) {
                mHasSamsungMusic = true;
                break;
            }
        }

        //do not support GED model.
        mIsSamsungDevice = !isSamsungGEDModel() && Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");

        // The version is read from the non-China package name, or from the China package name
        // when only the China package is installed.
        if (mHasSamsungMusic) {
            // Example: a versionCode above the first threshold but not above the second enables
            // user playlists and not default playlists.
            int version = getSamsungMusicVersion(mContext);
            mSupportUserPlaylist = version > SUPPORT_USER_PLAYLIST_VERSION;
            mSupportDefaultPlaylist = version > SUPPORT_DEFAULT_PLAYLIST_VERSION;
        } else {
            mSupportUserPlaylist = false;
            mSupportDefaultPlaylist = false;
        }
        iLog.d(TAG, "init() mIsSamsungDevice:" + mIsSamsungDevice + ", mHasSamsungMusic:" + mHasSamsungMusic +
                ", mSupportDefaultPlaylist:" + mSupportDefaultPlaylist + ", mSupportUserPlaylist:" + mSupportUserPlaylist);
    }

    private boolean isSamsungGEDModel() {
        String deviceModel = Build.MODEL;
        // A null model is not treated as a GED model, which leaves the decision to the
        // manufacturer check.
        return deviceModel != null && (deviceModel.contains("SM-G900FG") || deviceModel.contains("GT-I9505G"));
    }

    /**
     * Returns -1 when neither package is found, and -1 fails both version thresholds.
     */
    private int getSamsungMusicVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = -1;
        try {
            packageInfo = pm.getPackageInfo(SAMSUNG_MUSIC_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The fallback lookup is nested inside the first catch, so if it also fails the error
            // is logged and versionCode stays -1.
            try {
                packageInfo = pm.getPackageInfo(SAMSUNG_MUSIC_PACKAGE_NAME_CHN_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        iLog.d(TAG, "getSamsungMusicVersion() : " + versionCode);
        return versionCode;
    }
}
