package com.samsung.android.hostmanager.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** The watch's memory report in KB: total, used, free and reserved, and each app's use (its "name" and "ram"). */
public class WearableRamUsageInfo implements Parcelable {
    private final String mDeviceId;
    private final int mRamTotal;
    private final int mRamUsed;
    private final int mRamRemain;
    private final int mRamReserved;
    private final Bundle[] mApps;

    public WearableRamUsageInfo(String deviceId, int ramTotal, int ramUsed, int ramRemain, int ramReserved, Bundle[] apps) {
        mDeviceId = deviceId;
        mRamTotal = ramTotal;
        mRamUsed = ramUsed;
        mRamRemain = ramRemain;
        mRamReserved = ramReserved;
        mApps = apps;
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
        dest.writeString(mDeviceId);
        dest.writeInt(mRamReserved);
        dest.writeTypedArray(mApps, flags);
    }

    public static final Creator<WearableRamUsageInfo> CREATOR = new Creator<WearableRamUsageInfo>() {
        @Override
        public WearableRamUsageInfo createFromParcel(Parcel in) {
            int total = in.readInt(), used = in.readInt(), remain = in.readInt();
            return new WearableRamUsageInfo(in.readString(), total, used, remain, in.readInt(), in.createTypedArray(Bundle.CREATOR));
        }

        @Override
        public WearableRamUsageInfo[] newArray(int size) {
            return new WearableRamUsageInfo[size];
        }
    };
}
