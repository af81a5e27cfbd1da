package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app installed on the watch, as the watch's app list tells it: package, name, icon file and
 * whether the app may post notifications (its notification privilege).
 */
public class MyAppsSetup implements Parcelable {
    private String mPackageName;
    private String mName;
    private String mImageName;
    private boolean mNotiPrivilege;
    private String mVersion;
    private boolean mRemovable = true;
    private String mClassName;
    private String mSettingFileName;
    private boolean mAppWidget;
    private boolean mPreloadState;
    private boolean mPreCheckSettingCondition;
    private String mAppCategory = "unused";
    private boolean mPushPrivilege;
    private boolean mNoDisplay;
    private boolean mHidden;

    public static final Parcelable.Creator<MyAppsSetup> CREATOR = new Parcelable.Creator<MyAppsSetup>() {
        public MyAppsSetup createFromParcel(Parcel in) {
            MyAppsSetup app = new MyAppsSetup(in.readString(), in.readString(), in.readString(), in.readInt() != 0);
            app.mVersion = in.readString();
            app.mRemovable = in.readInt() != 0;
            app.mClassName = in.readString();
            app.mHidden = in.readInt() != 0;
            return app;
        }

        public MyAppsSetup[] newArray(int size) {
            return new MyAppsSetup[size];
        }
    };

    /** An entry the screens make themselves; its names are set after. */
    public MyAppsSetup() {
    }

    public MyAppsSetup(String packageName, String name, String imageName, boolean notiPrivilege) {
        mPackageName = packageName;
        mName = name;
        mImageName = imageName;
        mNotiPrivilege = notiPrivilege;
    }

    /** An app as the watch's app list (its wapps list file) tells it, with every item the list holds. */
    public MyAppsSetup(String name, String packageName, String className, String imageName, String settingFileName,
                       boolean appWidget, boolean preloadState, boolean preCheckSettingCondition, String version,
                       String appCategory, boolean removable, boolean pushPrivilege, boolean notiPrivilege,
                       boolean noDisplay, boolean hidden) {
        this(packageName, name, imageName, notiPrivilege);
        mClassName = className;
        mSettingFileName = settingFileName;
        mAppWidget = appWidget;
        mPreloadState = preloadState;
        mPreCheckSettingCondition = preCheckSettingCondition;
        mVersion = version;
        mAppCategory = appCategory;
        mRemovable = removable;
        mPushPrivilege = pushPrivilege;
        mNoDisplay = noDisplay;
        mHidden = hidden;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getSettingFileName() {
        return mSettingFileName;
    }

    /** The entry is a widget of the app (the list's IsAppWidget). */
    public boolean getAppType() {
        return mAppWidget;
    }

    /** The app came preloaded on the watch. */
    public boolean getPreloadState() {
        return mPreloadState;
    }

    public boolean getPreCheckSettingCondition() {
        return mPreCheckSettingCondition;
    }

    public String getAppCategory() {
        return mAppCategory;
    }

    public boolean getPushPrivilege() {
        return mPushPrivilege;
    }

    /** The watch shows no icon for the app (the list's NoDisplay). */
    public boolean isNotDisplayable() {
        return mNoDisplay;
    }

    /** The user hid the app on the watch. */
    public boolean getHideState() {
        return mHidden;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setHideState(boolean hidden) {
        mHidden = hidden;
    }

    public String getName() {
        return mName;
    }

    public String getImageName() {
        return mImageName;
    }

    public boolean getNotiPrivilege() {
        return mNotiPrivilege;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isRemovable() {
        return mRemovable;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mName);
        dest.writeString(mImageName);
        dest.writeInt(mNotiPrivilege ? 1 : 0);
        dest.writeString(mVersion);
        dest.writeInt(mRemovable ? 1 : 0);
        dest.writeString(mClassName);
        dest.writeInt(mHidden ? 1 : 0);
    }
}
