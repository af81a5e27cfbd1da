package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** The watch's storage report: total, used and free bytes, as text. */
public class WearableStatusInfo implements Parcelable {
    private final String mMemoryTotal;
    private final String mMemoryUsed;
    private final String mMemoryRemain;

    public WearableStatusInfo(String memoryTotal, String memoryUsed, String memoryRemain) {
        mMemoryTotal = memoryTotal;
        mMemoryUsed = memoryUsed;
        mMemoryRemain = memoryRemain;
    }

    public String getMemoryTotal() {
        return mMemoryTotal;
    }

    public String getMemoryUsed() {
        return mMemoryUsed;
    }

    public String getMemoryRemain() {
        return mMemoryRemain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMemoryTotal);
        dest.writeString(mMemoryUsed);
        dest.writeString(mMemoryRemain);
    }

    public static final Creator<WearableStatusInfo> CREATOR = new Creator<WearableStatusInfo>() {
        @Override
        public WearableStatusInfo createFromParcel(Parcel in) {
            return new WearableStatusInfo(in.readString(), in.readString(), in.readString());
        }

        @Override
        public WearableStatusInfo[] newArray(int size) {
            return new WearableStatusInfo[size];
        }
    };
}
