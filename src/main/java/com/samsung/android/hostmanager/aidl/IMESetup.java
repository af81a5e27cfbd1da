package com.samsung.android.hostmanager.aidl;

/**
 * A keyboard (input method) the user downloaded to the watch, as the watch's keyboard list tells it.
 */
public class IMESetup {
    private final String mName;
    private final String mPackageName;
    private final String mImageFileName;
    private final boolean mPreloaded;

    public IMESetup(String name, String packageName, String imageFileName, boolean preloaded) {
        mName = name;
        mPackageName = packageName;
        mImageFileName = imageFileName;
        mPreloaded = preloaded;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public String getImageName() {
        return mImageFileName;
    }

    /** The keyboard came with the watch: it can't be removed. */
    public boolean getPreloadState() {
        return mPreloaded;
    }
}
