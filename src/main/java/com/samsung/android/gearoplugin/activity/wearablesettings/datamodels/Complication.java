package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** The app a watch face shows at one place (location): its id, a shortcut's app and a D-day's date. */
public class Complication {
    private final String mLocation;
    private String mId;
    private String mUTCDday;
    private String mShortcutAppClassName;

    public Complication(String location, String id) {
        mLocation = location;
        mId = id;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getID() {
        return mId;
    }

    public void setID(String id) {
        mId = id;
    }

    public void setUTC_D_day(String date) {
        mUTCDday = date;
    }

    public String getShortcutAppClassName() {
        return mShortcutAppClassName;
    }

    public void setShortcutAppClassName(String className) {
        mShortcutAppClassName = className;
    }
}
