/*
 * Holds one watch app's name, package, version name, preload flag, class name and image file name,
 * as given at construction, with getters. A missing version name is replaced by a placeholder and
 * flagged, so callers can tell it apart from a real one through isFakeVersionName.
 */
package com.samsung.android.hostmanager.pm;

import com.samsung.android.hostmanager.utils.Log;

public class WatchAppInfo {
    private static final String TAG = WatchAppInfo.class.getSimpleName();
    private String mAppName;
    private String mPackageName;
    private String mVersionName;
    private boolean mFakeVersionName;
    private boolean mPreloadStatus;
    private String mClassName;
    private String mImageFileName;
    private String mIsRemovable;

    /**
     * <pre>
     * Constructor component information holder
     * </pre>
     *
     * @param appName
     *            app name
     * @param versionname
     *            version name
     * @param packageName
     *            package name
     * @param preloadStatus
     *            preload status
     * @param Classname
     *            class name
     * @param imageFileName
     *            app image file name
     */
    public WatchAppInfo(String appName, String versionname, String packageName, boolean preloadStatus, String Classname,
                        String imageFileName) {
        mAppName = appName;
        mPackageName = packageName;
        // A null or empty version becomes "0.0.1" and sets mFakeVersionName. A real version leaves
        // the flag at its default of false.
        if (versionname != null && !versionname.isEmpty()) {
            mVersionName = versionname;
        } else {
            Log.d(TAG, "No version name is available for " + mAppName);
            mVersionName = "0.0.1";
            mFakeVersionName = true;
        }

        mPreloadStatus = preloadStatus;
        mClassName = Classname;
        mImageFileName = imageFileName;
    }


    /**
     * Same as the full constructor, with no image file name (null).
     */
    public WatchAppInfo(String appName, String versionname, String packageName, boolean preloadStatus, String Classname) {
        this(appName, versionname, packageName, preloadStatus, Classname, null);
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public boolean getPreloadStatus() {
        return mPreloadStatus;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public boolean isFakeVersionName() {
        return mFakeVersionName;
    }

    public String isRemovable() {
        return mIsRemovable;
    }

    @Override
    public String toString() {
        // Appends name, package and version to the default Object string, for example
        // "…WatchAppInfo@1b6d3586 = {Clock, com.example.clock, 0.0.1}" for an app built without a
        // version name.
        return super.toString() + " = {" + mAppName + ", " + mPackageName + ", " + mVersionName + "}";
    }
}
