package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A backup of the host's data for a watch model in the cloud (phase 1: one file an item), or the
 * error that ended a cloud task. name is "<host version>%<watch version>%<apps to reinstall>".
 */
public class CloudBackupInfo implements Parcelable {
    private String mId;
    private String mHash;
    private String mPath;
    private long mSize;
    private long mTime;
    private String mGearModel;
    private String mName;
    private String mDeviceModel;
    private String mDeviceName;
    private String mDeviceId;
    private String mErrorMessage;
    private int mErrorCode;

    public static final Parcelable.Creator<CloudBackupInfo> CREATOR = new Parcelable.Creator<CloudBackupInfo>() {
        public CloudBackupInfo createFromParcel(Parcel in) {
            CloudBackupInfo info = new CloudBackupInfo(in.readString(), in.readString(), in.readString(),
                    in.readLong(), in.readLong(), in.readString(), in.readString());
            info.setDeviceParams(in.readString(), in.readString(), in.readString());
            info.mErrorMessage = in.readString();
            info.mErrorCode = in.readInt();
            return info;
        }

        public CloudBackupInfo[] newArray(int size) {
            return new CloudBackupInfo[size];
        }
    };

    public CloudBackupInfo(String fileId, String hash, String path, long size, long time, String gearModel, String name) {
        mId = fileId;
        mHash = hash;
        mPath = path;
        mSize = size;
        mTime = time;
        mGearModel = gearModel;
        mName = name;
    }

    /** The error (code and message) that ended a cloud task. */
    public CloudBackupInfo(String errorMessage, int errorCode) {
        mErrorMessage = errorMessage;
        mErrorCode = errorCode;
    }

    public CloudBackupInfo setDeviceParams(String deviceModel, String deviceName, String deviceId) {
        mDeviceModel = deviceModel;
        mDeviceName = deviceName;
        mDeviceId = deviceId;
        return this;
    }

    /** The newest backup of the watch model, or null. */
    public static CloudBackupInfo getFileForRestore(List<CloudBackupInfo> list, String gearModel, String hmVersion) {
        CloudBackupInfo latest = null;
        if (list != null && gearModel != null) {
            for (CloudBackupInfo info : list) {
                if (gearModel.equals(info.mGearModel) && (latest == null || info.mTime > latest.mTime)) {
                    latest = info;
                }
            }
        }
        return latest;
    }

    private String namePart(int index) {
        String[] parts = mName != null ? mName.split("%") : new String[0];
        return index < parts.length ? parts[index] : null;
    }

    public String getId() {
        return mId;
    }

    public String getHash() {
        return mHash;
    }

    public String getPath() {
        return mPath;
    }

    public long getSize() {
        return mSize;
    }

    public long getTime() {
        return mTime;
    }

    public String getGearModel() {
        return mGearModel;
    }

    public String getHmVersion() {
        return namePart(0);
    }

    public int getReinstallAppsCount() {
        try {
            return Integer.parseInt(namePart(2));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String toString() {
        return "CloudBackupInfo[" + mGearModel + " " + mTime + " " + mSize + " error " + mErrorCode + " " + mErrorMessage + "]";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mHash);
        dest.writeString(mPath);
        dest.writeLong(mSize);
        dest.writeLong(mTime);
        dest.writeString(mGearModel);
        dest.writeString(mName);
        dest.writeString(mDeviceModel);
        dest.writeString(mDeviceName);
        dest.writeString(mDeviceId);
        dest.writeString(mErrorMessage);
        dest.writeInt(mErrorCode);
    }
}
