package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** The watch's memory report in KB: total, used and free. */
public class WearableRamUsageInfo implements Parcelable {
    private final int mRamTotal;
    private final int mRamUsed;
    private final int mRamRemain;

    public WearableRamUsageInfo(int ramTotal, int ramUsed, int ramRemain) {
        mRamTotal = ramTotal;
        mRamUsed = ramUsed;
        mRamRemain = ramRemain;
    }

    public int getRamTotal() {
        return mRamTotal;
    }

    public int getRamUsed() {
        return mRamUsed;
    }

    public int getRamRemain() {
        return mRamRemain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRamTotal);
        dest.writeInt(mRamUsed);
        dest.writeInt(mRamRemain);
    }

    public static final Creator<WearableRamUsageInfo> CREATOR = new Creator<WearableRamUsageInfo>() {
        @Override
        public WearableRamUsageInfo createFromParcel(Parcel in) {
            return new WearableRamUsageInfo(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public WearableRamUsageInfo[] newArray(int size) {
            return new WearableRamUsageInfo[size];
        }
    };
}
