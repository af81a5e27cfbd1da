package com.samsung.android.hostmanager.pm.model;

/**
 * A phone app that has a companion on the watch, as it is told to the watch (version sync).
 */
public class CompanionApplication {
    private final String mAppName;
    private final String mHPackageName;
    private final String mAppVersion;
    private final String mMinVersion;
    private final String mStatus;
    private final boolean mIsPreloaded;

    public CompanionApplication(String appName, String hPackageName, String appVersion, String minVersion,
            String status, boolean isPreloaded) {
        mAppName = appName;
        mHPackageName = hPackageName;
        mAppVersion = appVersion;
        mMinVersion = minVersion;
        mStatus = status;
        mIsPreloaded = isPreloaded;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getHPackageName() {
        return mHPackageName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getMinVersion() {
        return mMinVersion;
    }

    public String getStatus() {
        return mStatus;
    }

    public boolean getIsPreloaded() {
        return mIsPreloaded;
    }
}
