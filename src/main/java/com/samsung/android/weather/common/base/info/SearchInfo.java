/*
 * Moves a search result's eleven location strings, all inherited from BaseInfo, through an Android
 * Parcel. writeToParcel sets the layout and readFromParcel reads it back in the same order.
 * CREATOR builds new instances from that layout, and unlike RecommendInfo, writing here logs
 * nothing.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchInfo extends BaseInfo implements Parcelable {

    public SearchInfo() {
    }

    public SearchInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the parcel format and must stay identical to readFromParcel; null strings
     * round-trip as null.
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
    }

    /**
     * Called from the Parcel constructor; reads the eleven strings in write order.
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
     * Android unparceling finds this field by name.
     */
    public static final Creator<SearchInfo> CREATOR = new Creator<SearchInfo>() {
        @Override
        public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
        }

        @Override
        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };
}
