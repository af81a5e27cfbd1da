package com.samsung.android.gearoplugin.activity.wearablesettings;

/** The app that a watch face shows at one of its places (location, on a screen), as a settings item lists it. */
public class SettingsItemAppsClockListItem {
    private String mId;
    private String mLocation;
    private String mPackageName;
    private String mDisplayName;
    private final String mScreen;
    private final String mScreenName;

    public SettingsItemAppsClockListItem(String id, String location, String packageName, String displayName,
                                         String screen, String screenName) {
        mId = id;
        mLocation = location;
        mPackageName = packageName;
        mDisplayName = displayName;
        mScreen = screen;
        mScreenName = screenName;
    }

    public String getID() {
        return mId;
    }

    public void setID(String id) {
        mId = id;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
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
