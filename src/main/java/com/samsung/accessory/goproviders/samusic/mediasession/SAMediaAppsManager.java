package com.samsung.accessory.goproviders.samusic.mediasession;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.session.MediaController;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.goproviders.samusic.controller.SAMusicLPController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The media app the watch controls (the target: the app of the active session, or the one the
 * watch picked) and the list of media apps the watch may pick from: the apps with a session, then
 * the apps that take media buttons.
 */
public class SAMediaAppsManager {
    private static final String TAG = SAMediaAppsManager.class.getSimpleName();
    private static final String SAMSUNG_MUSIC_PACKAGE = "com.sec.android.app.music";

    private Context mContext;
    private OnMediaAppListChangedListener mListener;
    private Map<String, String> mMediaApps = new LinkedHashMap<>();
    private String mTargetApp = "";
    private String mTargetAppName = "";

    public interface OnMediaAppListChangedListener {
        void onMediaAppListChanged(Map<String, String> appList);
    }

    public SAMediaAppsManager(Context context, OnMediaAppListChangedListener listener, SAMusicLPController controller) {
        mContext = context;
        mListener = listener;
        resetSAMediaAppsManager(controller);
    }

    public void resetSAMediaAppsManager(SAMusicLPController controller) {
        changeTargetAppByActiveController(controller.getActiveController());
    }

    /** A null controller keeps the target. */
    public void changeTargetAppByActiveController(MediaController controller) {
        if (controller != null) {
            setTargetApp(controller.getPackageName());
        }
    }

    /** False when the app is not in the list the watch was given. */
    public boolean changeTargetAppByAppId(String appId) {
        if (TextUtils.isEmpty(appId) || !mMediaApps.containsKey(appId)) {
            Log.d(TAG, "changeTargetAppByAppId(" + appId + "): not a listed media app");
            return false;
        }
        setTargetApp(appId);
        return true;
    }

    public String getTargetApp() {
        return mTargetApp;
    }

    public String getTargetAppName() {
        return mTargetAppName;
    }

    public String getGearPlugInVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isSamsungMediaAppInstalled() {
        try {
            mContext.getPackageManager().getApplicationInfo(SAMSUNG_MUSIC_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getMediaAppList(List<MediaController> controllers) {
        Map<String, String> apps = new LinkedHashMap<>();
        if (controllers != null) {
            for (MediaController controller : controllers) {
                apps.put(controller.getPackageName(), getAppName(controller.getPackageName()));
            }
        }
        List<ResolveInfo> receivers = mContext.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_BUTTON), 0);
        for (ResolveInfo receiver : receivers) {
            String packageName = receiver.activityInfo.packageName;
            if (!apps.containsKey(packageName) && !mContext.getPackageName().equals(packageName)) {
                apps.put(packageName, getAppName(packageName));
            }
        }
        mMediaApps = apps;
        Log.d(TAG, "getMediaAppList(): " + apps.keySet());
        if (mListener != null) {
            mListener.onMediaAppListChanged(apps);
        }
    }

    private void setTargetApp(String packageName) {
        mTargetApp = packageName;
        mTargetAppName = getAppName(packageName);
        Log.d(TAG, "target app: " + mTargetApp + " (" + mTargetAppName + ")");
    }

    /** The app's label, or its package name when the app is not installed. */
    private String getAppName(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
