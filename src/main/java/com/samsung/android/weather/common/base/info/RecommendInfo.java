/*
 * Serializes a recommended place's eleven location strings, all inherited from BaseInfo, to and
 * from a Parcel. writeToParcel and readFromParcel handle the strings in one shared order, and
 * CREATOR rebuilds instances from that layout. Each write also logs the Parcel's total data size.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.weather.common.base.utils.SLog;

public class RecommendInfo extends BaseInfo implements Parcelable {

    public RecommendInfo() {
    }

    public RecommendInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel format; readFromParcel must read in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mName);
        dest.writeString(mNameEng);
        dest.writeString(mState);
        dest.writeString(mStateEng);
        dest.writeString(mCountry);
        dest.writeString(mCountryEng);
        dest.writeString(mLocation);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mThemeCode);
        // dataSize counts everything already in the Parcel, including data written before this
        // object, so the logged number can exceed this object's own share.
        SLog.d("", "ParcelDataSize RecommendInfo : " + dest.dataSize());
    }

    /**
     * Overrides the BaseInfo reader and reads the eleven strings back in write order.
     */
    @Override
    public void readFromParcel(Parcel in) {
        mKey        = in.readString();
        mName       = in.readString();
        mNameEng    = in.readString();
        mState      = in.readString();
        mStateEng   = in.readString();
        mCountry    = in.readString();
        mCountryEng = in.readString();
        mLocation   = in.readString();
        mLatitude   = in.readString();
        mLongitude  = in.readString();
        mThemeCode  = in.readString();
    }

    /**
     * Found by name during Android unparceling.
     */
    public static final Creator<RecommendInfo> CREATOR = new Creator<RecommendInfo>() {
        @Override
        public RecommendInfo createFromParcel(Parcel in) {
            return new RecommendInfo(in);
        }

        @Override
        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };
}
