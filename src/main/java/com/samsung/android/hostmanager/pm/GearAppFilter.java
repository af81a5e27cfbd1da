/*
 * Sorts the watch's installed apps, as reported by the package manager, into preloaded and
 * non-preloaded collections of WGTApplication entries. Apps whose version name is flagged as fake
 * are left out entirely. Each kept entry carries both the raw version name and the form produced
 * by changeWGTVersionFormat.
 */
package com.samsung.android.hostmanager.pm;

import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WGTApplication;
import com.samsung.android.hostmanager.pm.model.WearableAppsCollection;

import java.util.Map;
import java.util.Set;

public class GearAppFilter {
    private final static String TAG = "PM:" + GearAppFilter.class.getSimpleName();

    /**
     * Supplies both the installed-app map and the version conversion, so filter() does nothing
     * useful while this is null.
     */
    private IPackageManager mPackageManager;

    public GearAppFilter(IPackageManager packageManager) {
        this.mPackageManager = packageManager;
    }

    /**
     * This method fills the collections passed as parameters according to
     * each installed app's preload status. The packageManager should be set before
     * calling this method. If the collections passed are null they'll be
     * instantiated here.
     *
     * @param preLoadApplications  WearableAppsCollection instance passed by
     *                             reference to be filled with the preloaded
     *                             applications
     * @param postLoadApplications WearableAppsCollection instance passed by
     *                             reference to be filled with the not
     *                             preloaded applications
     */
    public void filter(final IWearableAppsCollection preLoadApplications,
                               final IWearableAppsCollection postLoadApplications) {
        Log.d(TAG, "getAppsListToUpdateCheck starts");

        // Null arguments are replaced by fresh local collections, so filling and logging can
        // proceed without null checks.
        IWearableAppsCollection preLoadApplications_ = preLoadApplications;
        IWearableAppsCollection postLoadApplications_ = postLoadApplications;

        if (preLoadApplications_ == null) {
            preLoadApplications_ = new WearableAppsCollection();
        }

        if (postLoadApplications_ == null) {
            postLoadApplications_ = new WearableAppsCollection();
        }

        if (mPackageManager != null) {
            Map<String, WatchAppInfo> installapps = mPackageManager.getInstalledAppInfo();

            if (installapps != null) {
                Set<String> packageName = installapps.keySet();
                // Keys are package names. The package name is therefore taken from the key, not
                // from the WatchAppInfo value.
                for (String packageNamestr : packageName) {
                    WatchAppInfo watchAppInfo = installapps.get(packageNamestr);
                    // An app skipped here appears in neither collection, so the two logged sizes
                    // can add up to less than the number of installed apps.
                    if (watchAppInfo.isFakeVersionName()) {
                        Log.w(TAG, "Ignoring that app because it does not have version_name [" + watchAppInfo + "]");
                        continue;
                    }
                    // The raw version name is stored next to its converted form, so later
                    // comparisons can use whichever the consumer needs.
                    final IWearableApplication wApp = new WGTApplication(watchAppInfo.getAppName(), packageNamestr, watchAppInfo.getVersionName(), mPackageManager.changeWGTVersionFormat(watchAppInfo.getVersionName()));
                    // The preload flag alone decides the bucket. Every kept app goes into exactly
                    // one of the two collections.
                    if (watchAppInfo.getPreloadStatus()) {
                        Log.d(TAG, "Adding package wgt app to preload list [" + watchAppInfo + "]");
                        preLoadApplications_.add(wApp);
                    } else {
                        Log.d(TAG, "Adding package wgt app to postload list [" + watchAppInfo + "]");
                        postLoadApplications_.add(wApp);
                    }
                }
            } else {
                Log.e(TAG, "there is no installed apps");
            }
        } else {
            Log.e(TAG, "PackageManage instance is null");
        }

        Log.d(TAG, "getAppsListToUpdateCheck ends, preload size [" + preLoadApplications_.size() + "], postload size [" + postLoadApplications_.size() + "]");
    }
}
