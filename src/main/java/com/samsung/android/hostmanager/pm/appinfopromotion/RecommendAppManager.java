package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.content.Context;

import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.pm.WatchAppInfo;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.util.HashMap;

/**
 * The store's watch app recommendations for one watch. The store's recommendation server is not
 * here (it is not rebuilt): a request gets no list, and the card stays as it was.
 */
public class RecommendAppManager implements IRecommendationManager {
    private static final String TAG = "PM::RecommendAppManager";
    private final Context mContext;
    private final String mDeviceId;

    public RecommendAppManager(Context context, String deviceId) {
        mContext = context;
        mDeviceId = deviceId;
    }

    @Override
    public void getRecommendation(boolean userInitiated) {
        Log.d(TAG, "getRecommendation() userInitiated " + userInitiated + ": no store server, no list");
    }

    /** Whether an app of that name is installed on the watch. */
    @Override
    public boolean isInstalledApplication(String appName) {
        IPackageManager pm = PMUtils.getPMInstance(mDeviceId);
        HashMap<String, WatchAppInfo> apps = pm == null ? null : pm.getInstalledAppInfo();
        if (apps != null) {
            for (WatchAppInfo app : apps.values()) {
                if (appName != null && appName.equals(app.getAppName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clear() {
        Log.d(TAG, "clear()");
    }
}
