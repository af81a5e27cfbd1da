package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app store's answer to an update check, field for field as its XML gives them.
 */
public class UpdateCheckInfo implements Parcelable {
    private String mAppId;
    private String mResultCode;
    private String mResultMsg;
    private String mVersionCode;
    private String mVersionName;
    private String mContentSize;

    public UpdateCheckInfo() {
    }

    public UpdateCheckInfo(Parcel in) {
        mAppId = in.readString();
        mResultCode = in.readString();
        mResultMsg = in.readString();
        mVersionCode = in.readString();
        mVersionName = in.readString();
        mContentSize = in.readString();
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public void setResultCode(String resultCode) {
        mResultCode = resultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        mResultMsg = resultMsg;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(String versionCode) {
        mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getContentSize() {
        return mContentSize;
    }

    public void setContentSize(String contentSize) {
        mContentSize = contentSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppId);
        dest.writeString(mResultCode);
        dest.writeString(mResultMsg);
        dest.writeString(mVersionCode);
        dest.writeString(mVersionName);
        dest.writeString(mContentSize);
    }

    public static final Creator<UpdateCheckInfo> CREATOR = new Creator<UpdateCheckInfo>() {
        @Override
        public UpdateCheckInfo createFromParcel(Parcel in) {
            return new UpdateCheckInfo(in);
        }

        @Override
        public UpdateCheckInfo[] newArray(int size) {
            return new UpdateCheckInfo[size];
        }
    };
}
