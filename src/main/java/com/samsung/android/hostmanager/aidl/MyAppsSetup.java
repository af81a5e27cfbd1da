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

    public static final Parcelable.Creator<MyAppsSetup> CREATOR = new Parcelable.Creator<MyAppsSetup>() {
        public MyAppsSetup createFromParcel(Parcel in) {
            MyAppsSetup app = new MyAppsSetup(in.readString(), in.readString(), in.readString(), in.readInt() != 0);
            app.mVersion = in.readString();
            app.mRemovable = in.readInt() != 0;
            return app;
        }

        public MyAppsSetup[] newArray(int size) {
            return new MyAppsSetup[size];
        }
    };

    public MyAppsSetup(String packageName, String name, String imageName, boolean notiPrivilege) {
        mPackageName = packageName;
        mName = name;
        mImageName = imageName;
        mNotiPrivilege = notiPrivilege;
    }

    public String getPackageName() {
        return mPackageName;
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
    }
}
