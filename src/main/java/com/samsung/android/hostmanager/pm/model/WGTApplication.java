package com.samsung.android.hostmanager.pm.model;

import android.net.Uri;

/**
 * A watch app (wgt or tpk package) with its version name and the version the store compares.
 */
public class WGTApplication implements IWearableApplication {
    private String mName;
    private String mPackageName;
    private String mVersionName;
    private String mVersion;
    private String mDownloadedPath;
    private Uri mDownloadedUri;
    private int mFromWhere;
    private boolean mWgtInApk;
    private String mImagePath;

    public WGTApplication() {
    }

    public WGTApplication(String name, String packageName, String versionName, String version) {
        mName = name;
        mPackageName = packageName;
        mVersionName = versionName;
        mVersion = version;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    @Override
    public String getDownloadedPath() {
        return mDownloadedPath;
    }

    @Override
    public void setDownloadedPath(String path) {
        mDownloadedPath = path;
    }

    @Override
    public void setDownloadedPath(Uri uri) {
        mDownloadedUri = uri;
    }

    /** The app's icon file, when the store gave one. */
    @Override
    public String getImagePath() {
        return mImagePath;
    }

    @Override
    public Uri getDownloadedUri() {
        return mDownloadedUri;
    }

    @Override
    public void setDownloadedUri(Uri uri) {
        mDownloadedUri = uri;
    }

    @Override
    public int getFromWhere() {
        return mFromWhere;
    }

    @Override
    public void setFromWhere(int fromWhere) {
        mFromWhere = fromWhere;
    }

    @Override
    public boolean isWgtInApk() {
        return mWgtInApk;
    }

    @Override
    public void setWgtInApk(boolean wgtInApk) {
        mWgtInApk = wgtInApk;
    }

    @Override
    public String toString() {
        return mPackageName + " " + mVersionName;
    }
}
