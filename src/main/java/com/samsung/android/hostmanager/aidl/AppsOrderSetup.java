package com.samsung.android.hostmanager.aidl;

/**
 * An app in the watch's app order (apps screen layout), by package and class.
 */
public class AppsOrderSetup {
    private final String mPackageName;
    private final String mClassName;

    public AppsOrderSetup(String packageName, String className) {
        mPackageName = packageName;
        mClassName = className;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }
}
