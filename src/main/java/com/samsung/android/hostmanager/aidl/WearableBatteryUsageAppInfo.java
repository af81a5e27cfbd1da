package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** One app of the watch's battery usage list: its name, package, icon file and share of the use. */
public class WearableBatteryUsageAppInfo implements Parcelable {
    private final String mAppName;
    private final String mPackageName;
    private final String mAppIcon;
    private final String mAppRatio;

    public WearableBatteryUsageAppInfo(String appName, String packageName, String appIcon, String appRatio) {
        mAppName = appName;
        mPackageName = packageName;
        mAppIcon = appIcon;
        mAppRatio = appRatio;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getAppIcon() {
        return mAppIcon;
    }

    public String getAppRatio() {
        return mAppRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppName);
        dest.writeString(mPackageName);
        dest.writeString(mAppIcon);
        dest.writeString(mAppRatio);
    }

    public static final Creator<WearableBatteryUsageAppInfo> CREATOR = new Creator<WearableBatteryUsageAppInfo>() {
        @Override
        public WearableBatteryUsageAppInfo createFromParcel(Parcel in) {
            return new WearableBatteryUsageAppInfo(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public WearableBatteryUsageAppInfo[] newArray(int size) {
            return new WearableBatteryUsageAppInfo[size];
        }
    };
}
