package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * What the host manager knows of a connected watch, passed to clients across processes.
 */
public class DeviceInfo implements Parcelable {
    private String mDeviceID;
    private String mDeviceType;
    private String mModelNumber;
    private String mSwVersion;
    private String mSerialNumber;
    private String mSalesCode;
    private String mCountryCode;
    private String mDevicePlatformVersion;
    private String mMCC;
    private String mMNC;
    private HashMap<String, String> mDeviceFeature = new HashMap<String, String>();
    private NotificationSettings mNotification;

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    public DeviceInfo(String deviceID, String deviceType, String modelNumber, String swVersion, String serialNumber,
            String salesCode, String countryCode, String devicePlatformVersion, HashMap<String, String> deviceFeature) {
        mDeviceID = deviceID;
        mDeviceType = deviceType;
        mModelNumber = modelNumber;
        mSwVersion = swVersion;
        mSerialNumber = serialNumber;
        mSalesCode = salesCode;
        mCountryCode = countryCode;
        mDevicePlatformVersion = devicePlatformVersion;
        if (deviceFeature != null) {
            mDeviceFeature = deviceFeature;
        }
    }

    @SuppressWarnings("unchecked")
    protected DeviceInfo(Parcel in) {
        mDeviceID = in.readString();
        mDeviceType = in.readString();
        mModelNumber = in.readString();
        mSwVersion = in.readString();
        mSerialNumber = in.readString();
        mSalesCode = in.readString();
        mCountryCode = in.readString();
        mDevicePlatformVersion = in.readString();
        mMCC = in.readString();
        mMNC = in.readString();
        mDeviceFeature = (HashMap<String, String>) in.readSerializable();
        mNotification = in.readParcelable(NotificationSettings.class.getClassLoader());
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getModelNumber() {
        return mModelNumber;
    }

    public String getSwVersion() {
        return mSwVersion;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getSalesCode() {
        return mSalesCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getDevicePlatformVersion() {
        return mDevicePlatformVersion;
    }

    public String getMCC() {
        return mMCC;
    }

    public void setMCC(String mcc) {
        mMCC = mcc;
    }

    public String getMNC() {
        return mMNC;
    }

    public void setMNC(String mnc) {
        mMNC = mnc;
    }

    /** The watch's platform ("tizen" or "android") as its features give it, else null. */
    public String getDevicePlatform() {
        return mDeviceFeature.get("platform");
    }

    public HashMap<String, String> getDeviceFeature() {
        return mDeviceFeature;
    }

    /** The watch's notification settings; null while it has no notification lists. */
    public NotificationSettings getNotification() {
        return mNotification;
    }

    public void setNotification(NotificationSettings notification) {
        mNotification = notification;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceID);
        dest.writeString(mDeviceType);
        dest.writeString(mModelNumber);
        dest.writeString(mSwVersion);
        dest.writeString(mSerialNumber);
        dest.writeString(mSalesCode);
        dest.writeString(mCountryCode);
        dest.writeString(mDevicePlatformVersion);
        dest.writeString(mMCC);
        dest.writeString(mMNC);
        dest.writeSerializable(mDeviceFeature);
        dest.writeParcelable(mNotification, flags);
    }
}
