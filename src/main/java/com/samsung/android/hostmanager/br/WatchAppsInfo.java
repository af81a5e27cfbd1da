/*
 * Describes one watch app or widget through the BPackageInfo interface: its names, image and
 * settings file, preload and removable flags, version and category. All of these come from the
 * eleven-argument constructor. The parcel form carries only the app name, so an instance rebuilt
 * by CREATOR has null strings and false flags for everything else. The preload and shown setters
 * do nothing, and the shown-state and group getters throw, so callers of this type must not rely
 * on them.
 */
package com.samsung.android.hostmanager.br;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.hostmanager.utils.Log;

public class WatchAppsInfo implements Parcelable, BPackageInfo {
    public String appName;
    public String packageName;
    private String className;
    private String appImageName;
    private String settingFileName;
    /**
     * True for an app widget and false for an ordinary app; getAppType returns it.
     */
    private boolean isAppWidget;
    private boolean isPreload;
    private boolean precheckSettingCondition;
    private String version;
    private String mAppCategory;
    private boolean IsRemovable;

    private final static String TAG = WatchAppsInfo.class.getSimpleName();


    /**
     * Leaves every field at its default: null strings and false flags.
     */
    public WatchAppsInfo() {
    }

    public WatchAppsInfo(Parcel source) {
        readFromParcel(source);
    }

    public WatchAppsInfo(String appName, String packageName, String className, String appImageName, String settingFileName, boolean isAppWidget, boolean isPreload, boolean precheckSettingCondition, String version, String mAppCategory, boolean IsRemovable) {
        this.appName = appName;
        this.packageName = packageName;
        this.className = className;
        this.appImageName = appImageName;
        this.settingFileName = settingFileName;
        this.isAppWidget = isAppWidget;
        this.isPreload = isPreload;
        this.precheckSettingCondition = precheckSettingCondition;
        this.version = version;
        this.mAppCategory = mAppCategory;
        this.IsRemovable = IsRemovable;
    }

    @Override
    public void setPreloadState(boolean state) { }

    @Override
    public void setShownState(boolean state) { }

    @Override
    public String getName() {
        return appName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public String getImageName() {
        return appImageName;
    }

    @Override
    public String getSettingFileName() {
        return settingFileName;
    }

    @Override
    public boolean getPreloadState() {
        return isPreload;
    }

    //AppWidget - return true. App - return false.
    @Override
    public boolean getAppType() {
        return isAppWidget;
    }
    public boolean getPrecheckSetting() {
        return precheckSettingCondition;
    }

    public String getVersion() {
        return version;
    }
    public boolean getIsRemovable() { return IsRemovable; }

    @Override
    public boolean getShownState() {
        // Always throws IllegalStateException, because this type keeps no shown state.
        throw new IllegalStateException();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        Log.v(TAG, "writeToParcel..." + flags);
        p.writeString(appName);
    }

    /**
     * Reads only the single string that writeToParcel writes; the other fields keep their current
     * values.
     */
    public void readFromParcel(Parcel p) {
        appName = p.readString();
    }

    @Override
    public String getGroup() {
        // Always throws IllegalStateException, because no group is stored.
        throw new IllegalStateException();
    }

    /**
     * Always returns null, since no explanation text is kept.
     */
    public String getExplain() {
        return null;
    }
    @Override
    public String getAppCategory()
    {
        return mAppCategory;
    }

    public static final Parcelable.Creator<WatchAppsInfo> CREATOR = new Parcelable.Creator<WatchAppsInfo>() {
        public WatchAppsInfo createFromParcel(Parcel in) {
            return new WatchAppsInfo(in);
        }

        public WatchAppsInfo[] newArray(int size) {
            return new WatchAppsInfo[size];
        }
    };
}
