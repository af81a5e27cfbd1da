package com.samsung.android.gearoplugin.activity.wearablesettings;

/** The watch face that a settings file describes: its type, package and the name shown. */
public class SettingsAppInfo {
    private String mType;
    private String mPackageName;
    private String mDisplayName;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
