package com.samsung.android.hostmanager.aidl;

/**
 * A row of the hide-apps screen: an app of the watch and whether it is hidden there.
 */
public class HideAppsSetup {
    private final String mName;
    private final String mPackageName;
    private final String mClassName;
    private final String mImageName;
    private boolean mHideState;

    public HideAppsSetup(String name, String packageName, String className, String imageName, boolean hideState) {
        mName = name;
        mPackageName = packageName;
        mClassName = className;
        mImageName = imageName;
        mHideState = hideState;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getImageName() {
        return mImageName;
    }

    public boolean getHideState() {
        return mHideState;
    }

    public void setHideState(boolean hideState) {
        mHideState = hideState;
    }

    /** The row is checked: the app is to be hidden. */
    public boolean isChecked() {
        return mHideState;
    }

    public void setChecked(boolean checked) {
        mHideState = checked;
    }

    public void toggleChecked() {
        mHideState = !mHideState;
    }
}
