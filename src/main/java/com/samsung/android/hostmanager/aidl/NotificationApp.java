package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone app (of one user) in a watch's notification list: whether its notifications go to the
 * watch (marked).
 */
public class NotificationApp implements Parcelable {
    private int mAppId;
    private String mPackageName;
    private String mLabel;
    private int mUserId;
    private boolean mMark;

    public static final Parcelable.Creator<NotificationApp> CREATOR = new Parcelable.Creator<NotificationApp>() {
        public NotificationApp createFromParcel(Parcel in) {
            return new NotificationApp(in);
        }

        public NotificationApp[] newArray(int size) {
            return new NotificationApp[size];
        }
    };

    public NotificationApp(int appId, String packageName, String label, int userId) {
        mAppId = appId;
        mPackageName = packageName;
        mLabel = label;
        mUserId = userId;
    }

    protected NotificationApp(Parcel in) {
        mAppId = in.readInt();
        mPackageName = in.readString();
        mLabel = in.readString();
        mUserId = in.readInt();
        mMark = in.readInt() != 0;
    }

    public int getAppId() {
        return mAppId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getUserId() {
        return mUserId;
    }

    public boolean getMark() {
        return mMark;
    }

    public void setMark(boolean mark) {
        mMark = mark;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAppId);
        dest.writeString(mPackageName);
        dest.writeString(mLabel);
        dest.writeInt(mUserId);
        dest.writeInt(mMark ? 1 : 0);
    }
}
