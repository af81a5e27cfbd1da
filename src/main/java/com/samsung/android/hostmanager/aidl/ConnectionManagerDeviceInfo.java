package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A watch the connection manager has connected: its Bluetooth address and type.
 */
public class ConnectionManagerDeviceInfo implements Parcelable {
    private String mDeviceAddress;
    private String mDeviceType;

    public static final Parcelable.Creator<ConnectionManagerDeviceInfo> CREATOR = new Parcelable.Creator<ConnectionManagerDeviceInfo>() {
        public ConnectionManagerDeviceInfo createFromParcel(Parcel in) {
            return new ConnectionManagerDeviceInfo(in.readString(), in.readString());
        }

        public ConnectionManagerDeviceInfo[] newArray(int size) {
            return new ConnectionManagerDeviceInfo[size];
        }
    };

    public ConnectionManagerDeviceInfo(String deviceAddress, String deviceType) {
        mDeviceAddress = deviceAddress;
        mDeviceType = deviceType;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceAddress);
        dest.writeString(mDeviceType);
    }
}
