package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The watch's battery, storage and memory in one report: the level (text), charging mode, minutes
 * left (normal and power saving), storage in bytes (text) and memory in KB.
 */
public class WearableSmartManagerInfo implements Parcelable {
    private final String mBatteryLevel;
    private final int mChargingMode;
    private final int mRemainTime;
    private final int mPsmRemainTime;
    private final String mStorageTotal;
    private final String mStorageUsed;
    private final String mStorageRemain;
    private final int mRamTotal;
    private final int mRamUsed;
    private final int mRamRemain;

    public WearableSmartManagerInfo(String batteryLevel, int chargingMode, int remainTime, int psmRemainTime,
            String storageTotal, String storageUsed, String storageRemain, int ramTotal, int ramUsed, int ramRemain) {
        mBatteryLevel = batteryLevel;
        mChargingMode = chargingMode;
        mRemainTime = remainTime;
        mPsmRemainTime = psmRemainTime;
        mStorageTotal = storageTotal;
        mStorageUsed = storageUsed;
        mStorageRemain = storageRemain;
        mRamTotal = ramTotal;
        mRamUsed = ramUsed;
        mRamRemain = ramRemain;
    }

    public String getBatteryLevel() {
        return mBatteryLevel;
    }

    public int getChargingMode() {
        return mChargingMode;
    }

    public int getRemainTime() {
        return mRemainTime;
    }

    public int getPsmRemainTime() {
        return mPsmRemainTime;
    }

    public String getStorageTotal() {
        return mStorageTotal;
    }

    public String getStorageUsed() {
        return mStorageUsed;
    }

    public String getStorageRemain() {
        return mStorageRemain;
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
        dest.writeString(mBatteryLevel);
        dest.writeInt(mChargingMode);
        dest.writeInt(mRemainTime);
        dest.writeInt(mPsmRemainTime);
        dest.writeString(mStorageTotal);
        dest.writeString(mStorageUsed);
        dest.writeString(mStorageRemain);
        dest.writeInt(mRamTotal);
        dest.writeInt(mRamUsed);
        dest.writeInt(mRamRemain);
    }

    public static final Creator<WearableSmartManagerInfo> CREATOR = new Creator<WearableSmartManagerInfo>() {
        @Override
        public WearableSmartManagerInfo createFromParcel(Parcel in) {
            return new WearableSmartManagerInfo(in.readString(), in.readInt(), in.readInt(), in.readInt(),
                    in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public WearableSmartManagerInfo[] newArray(int size) {
            return new WearableSmartManagerInfo[size];
        }
    };
}
