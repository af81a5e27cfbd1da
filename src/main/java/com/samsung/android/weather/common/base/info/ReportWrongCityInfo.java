package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The provider's answer to a wrong-city report: the city it had (asis) and the one reported
 * (tobe), with its result code, comment and message. The location fields come from BaseInfo.
 */
public class ReportWrongCityInfo extends BaseInfo implements Parcelable {
    private String mAsis;
    private String mTobe;
    private String mCode;
    private String mComment;
    private String mMessage;

    public ReportWrongCityInfo() {
    }

    public ReportWrongCityInfo(Parcel in) {
        readFromParcel(in);
    }

    public String getAsis() {
        return mAsis;
    }

    public void setAsis(String asis) {
        mAsis = asis;
    }

    public String getTobe() {
        return mTobe;
    }

    public void setTobe(String tobe) {
        mTobe = tobe;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAsis);
        dest.writeString(mTobe);
        dest.writeString(mCode);
        dest.writeString(mComment);
        dest.writeString(mMessage);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mAsis = in.readString();
        mTobe = in.readString();
        mCode = in.readString();
        mComment = in.readString();
        mMessage = in.readString();
    }

    public static final Creator<ReportWrongCityInfo> CREATOR = new Creator<ReportWrongCityInfo>() {
        @Override
        public ReportWrongCityInfo createFromParcel(Parcel in) {
            return new ReportWrongCityInfo(in);
        }

        @Override
        public ReportWrongCityInfo[] newArray(int size) {
            return new ReportWrongCityInfo[size];
        }
    };
}
