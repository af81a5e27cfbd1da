package com.samsung.android.hostmanager.pm;

import android.os.Handler;

import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;

/**
 * Ends a watch app install that failed: the app store, when it asked for the install, hears the
 * error (its install result message).
 */
public class PackageInstallManager {
    private static final String TAG = "PM::PackageInstallManager";
    private static final PackageInstallManager sInstance = new PackageInstallManager();

    public static PackageInstallManager getInstance() {
        return sInstance;
    }

    public void handleWappsInstallFailure(Handler handler, String requestId, String hPackageName, String deviceId,
            int errorCode, int from, int appType) {
        Log.d(TAG, "handleWappsInstallFailure() request " + requestId + " error " + errorCode + " from " + from);
        IPackageManager pm = PMUtils.getPMInstance(deviceId);
        if (pm != null) {
            pm.setInstalling(false);
            if (handler != null && from == GearPackageManager.INSTALL_FROM_SAMSUNGAPPS) {
                pm.sendResultToSamsungApps(handler, hPackageName, null, null, errorCode, 1981);
            }
        }
    }
}
