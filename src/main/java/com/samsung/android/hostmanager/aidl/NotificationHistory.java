package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event of a phone app (of one user) in a watch's notification history: a notification sent
 * or blocked (with the reason), or the app installed, at a time.
 */
public class NotificationHistory implements Parcelable {
    private int mUserId;
    private String mPackageName;
    private boolean mIsSend;
    private String mReason;
    private long mTimestamp;

    public static final Parcelable.Creator<NotificationHistory> CREATOR = new Parcelable.Creator<NotificationHistory>() {
        public NotificationHistory createFromParcel(Parcel in) {
            return new NotificationHistory(in);
        }

        public NotificationHistory[] newArray(int size) {
            return new NotificationHistory[size];
        }
    };

    public NotificationHistory(int userId, String packageName, boolean isSend, String reason, long timestamp) {
        mUserId = userId;
        mPackageName = packageName;
        mIsSend = isSend;
        mReason = reason;
        mTimestamp = timestamp;
    }

    public NotificationHistory(int userId, String packageName, long timestamp) {
        this(userId, packageName, false, null, timestamp);
    }

    protected NotificationHistory(Parcel in) {
        this(in.readInt(), in.readString(), in.readInt() != 0, in.readString(), in.readLong());
    }

    public int getUserId() {
        return mUserId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean getIsSend() {
        return mIsSend;
    }

    public String getReason() {
        return mReason;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUserId);
        dest.writeString(mPackageName);
        dest.writeInt(mIsSend ? 1 : 0);
        dest.writeString(mReason);
        dest.writeLong(mTimestamp);
    }
}
