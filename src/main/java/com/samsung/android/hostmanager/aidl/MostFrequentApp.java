package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone app (of one user) and how many of its notifications the watch received.
 */
public class MostFrequentApp implements Parcelable {
    private int mUserId;
    private String mPackageName;
    private int mReceivedTotalCount;

    public static final Parcelable.Creator<MostFrequentApp> CREATOR = new Parcelable.Creator<MostFrequentApp>() {
        public MostFrequentApp createFromParcel(Parcel in) {
            return new MostFrequentApp(in.readInt(), in.readString(), in.readInt());
        }

        public MostFrequentApp[] newArray(int size) {
            return new MostFrequentApp[size];
        }
    };

    public MostFrequentApp(int userId, String packageName, int receivedTotalCount) {
        mUserId = userId;
        mPackageName = packageName;
        mReceivedTotalCount = receivedTotalCount;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getReceivedTotalCount() {
        return mReceivedTotalCount;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUserId);
        dest.writeString(mPackageName);
        dest.writeInt(mReceivedTotalCount);
    }
}
