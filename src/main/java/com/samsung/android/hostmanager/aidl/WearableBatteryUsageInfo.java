package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The watch's battery report: level and charging mode as the watch sends them (text), the time left
 * in minutes (normal and power saving), the time used and the apps that used it.
 */
public class WearableBatteryUsageInfo implements Parcelable {
    private final String mBatteryLevel;
    private final String mChargingMode;
    private final int mRemainTime;
    private final int mPsmRemainTime;
    private final int mUsageTime;
    private final ArrayList<WearableBatteryUsageAppInfo> mAppInfo;

    public WearableBatteryUsageInfo(String batteryLevel, String chargingMode, int remainTime, int psmRemainTime,
            int usageTime, ArrayList<WearableBatteryUsageAppInfo> appInfo) {
        mBatteryLevel = batteryLevel;
        mChargingMode = chargingMode;
        mRemainTime = remainTime;
        mPsmRemainTime = psmRemainTime;
        mUsageTime = usageTime;
        mAppInfo = appInfo != null ? appInfo : new ArrayList<>();
    }

    public String getBatteryLevel() {
        return mBatteryLevel;
    }

    public String getChargingMode() {
        return mChargingMode;
    }

    public int getRemainTime() {
        return mRemainTime;
    }

    public int getPsmRemainTime() {
        return mPsmRemainTime;
    }

    public int getUsageTime() {
        return mUsageTime;
    }

    public int getNumOfApp() {
        return mAppInfo.size();
    }

    public ArrayList<WearableBatteryUsageAppInfo> getAppInfo() {
        return mAppInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBatteryLevel);
        dest.writeString(mChargingMode);
        dest.writeInt(mRemainTime);
        dest.writeInt(mPsmRemainTime);
        dest.writeInt(mUsageTime);
        dest.writeTypedList(mAppInfo);
    }

    public static final Creator<WearableBatteryUsageInfo> CREATOR = new Creator<WearableBatteryUsageInfo>() {
        @Override
        public WearableBatteryUsageInfo createFromParcel(Parcel in) {
            return new WearableBatteryUsageInfo(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(),
                    in.createTypedArrayList(WearableBatteryUsageAppInfo.CREATOR));
        }

        @Override
        public WearableBatteryUsageInfo[] newArray(int size) {
            return new WearableBatteryUsageInfo[size];
        }
    };
}
