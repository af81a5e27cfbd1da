package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a phone app's notifications go to a watch: the app id the watch knows it by, the
 * components (attributes) sent, and the most bytes a notification may take.
 */
public class NotificationInfo implements Parcelable {
    private String mDeviceId;
    private int mAppId;
    private int[] mComponent;
    private int mMaxByte;
    private boolean mShowWhileUsingPhone;
    private boolean mWearStatus;
    private AlertSettings mAlertSettings;

    public static final Parcelable.Creator<NotificationInfo> CREATOR = new Parcelable.Creator<NotificationInfo>() {
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public NotificationInfo() {
    }

    /**
     * showWhileUsingPhone: the notification goes to the watch also while the phone is in use;
     * wearStatus: the watch knows whether it is worn; alertSettings: how it alerts (may be null).
     */
    public NotificationInfo(String deviceId, int appId, int maxByte, boolean showWhileUsingPhone, boolean wearStatus,
                            AlertSettings alertSettings) {
        mDeviceId = deviceId;
        mAppId = appId;
        mMaxByte = maxByte;
        mShowWhileUsingPhone = showWhileUsingPhone;
        mWearStatus = wearStatus;
        mAlertSettings = alertSettings;
    }

    protected NotificationInfo(Parcel in) {
        mDeviceId = in.readString();
        mAppId = in.readInt();
        mComponent = in.createIntArray();
        mMaxByte = in.readInt();
        mShowWhileUsingPhone = in.readInt() != 0;
        mWearStatus = in.readInt() != 0;
        mAlertSettings = in.readParcelable(AlertSettings.class.getClassLoader());
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public int[] getComponent() {
        return mComponent;
    }

    public void setComponent(int[] component) {
        mComponent = component;
    }

    public int getMaxByte() {
        return mMaxByte;
    }

    public void setMaxByte(int maxByte) {
        mMaxByte = maxByte;
    }

    public boolean getShowWhileUsingPhone() {
        return mShowWhileUsingPhone;
    }

    public boolean getWearStatus() {
        return mWearStatus;
    }

    public AlertSettings getAlertSettings() {
        return mAlertSettings;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeInt(mAppId);
        dest.writeIntArray(mComponent);
        dest.writeInt(mMaxByte);
        dest.writeInt(mShowWhileUsingPhone ? 1 : 0);
        dest.writeInt(mWearStatus ? 1 : 0);
        dest.writeParcelable(mAlertSettings, flags);
    }
}
