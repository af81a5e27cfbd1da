package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A widget installed on the watch, as the watch's widget list tells it.
 */
public class MyWidgetsSetup implements Parcelable {
    private String mPackageName;
    private String mClassName;
    private String mAppName;
    private String mWidgetName;
    private int mCurrentCount;
    private int mMaxCount;

    public static final Parcelable.Creator<MyWidgetsSetup> CREATOR = new Parcelable.Creator<MyWidgetsSetup>() {
        public MyWidgetsSetup createFromParcel(Parcel in) {
            MyWidgetsSetup widget = new MyWidgetsSetup(in.readString(), in.readString(), in.readString(), in.readString());
            widget.mCurrentCount = in.readInt();
            widget.mMaxCount = in.readInt();
            return widget;
        }

        public MyWidgetsSetup[] newArray(int size) {
            return new MyWidgetsSetup[size];
        }
    };

    public MyWidgetsSetup(String packageName, String className, String appName, String widgetName) {
        mPackageName = packageName;
        mClassName = className;
        mAppName = appName;
        mWidgetName = widgetName;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public String getmClassName() {
        return mClassName;
    }

    public String getmAppName() {
        return mAppName;
    }

    public String getmWidgetName() {
        return mWidgetName;
    }

    /** How many of this widget the watch may show; 0: no limit. */
    public int getmMaxCount() {
        return mMaxCount;
    }

    public void setmMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public int getmCurrentCount() {
        return mCurrentCount;
    }

    public void setmCurrentCount(int count) {
        mCurrentCount = count;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mClassName);
        dest.writeString(mAppName);
        dest.writeString(mWidgetName);
        dest.writeInt(mCurrentCount);
        dest.writeInt(mMaxCount);
    }
}
