package com.samsung.android.gearoplugin.esim.android.model;

/**
 * The operator features of this phone's build for the watch's mobile network (from the maker's
 * per-country configuration): a phone without that configuration has none of them.
 */
public class GMFeatureInfo {
    private static final GMFeatureInfo sInstance = new GMFeatureInfo();

    private boolean mNoEnabled;
    private boolean mOneNumberOnly;
    private boolean mEnableWhenActivated;
    private boolean mDisableWhenDeactivated;
    private boolean mNoDownloadNonSamsung;

    public static GMFeatureInfo getInstance() {
        return sInstance;
    }

    public boolean isNoEnabled() {
        return mNoEnabled;
    }

    public boolean isOneNumberOnly() {
        return mOneNumberOnly;
    }

    public boolean isEnableWhenActivated() {
        return mEnableWhenActivated;
    }

    public boolean isDisableWhenDeactivated() {
        return mDisableWhenDeactivated;
    }

    public boolean isNoDownloadNonSamsung() {
        return mNoDownloadNonSamsung;
    }
}
