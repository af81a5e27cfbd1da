/*
 * Holds the location identity fields shared by info objects: key, local and English names for the
 * place, state and country, location, latitude and longitude, theme code, and a previous key.
 * Parcelling writes the twelve strings in a fixed order. Subclasses such as BriefInfo call super
 * first and then append their own fields, so these twelve always lead the parcel. isKeyChanged
 * compares the previous key with the current one.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BaseInfo implements Parcelable {

    /**
     * Protected so subclasses can read and set these fields directly.
     */
    protected String mKey;
    protected String mName;
    protected String mNameEng;
    protected String mState;
    protected String mStateEng;
    protected String mCountry;
    protected String mCountryEng;
    protected String mLocation;
    /**
     * Latitude and longitude are kept as strings and are not parsed or range-checked here.
     */
    protected String mLatitude;
    protected String mLongitude;
    protected String mThemeCode;
    /**
     * Previous key, compared with mKey by isKeyChanged.
     */
    protected String mOldKey;

    public BaseInfo() {

    }

    public BaseInfo(Parcel in) {
        readFromParcel(in);
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNameEng() {
        return mNameEng;
    }

    public void setNameEng(String nameEng) {
        mNameEng = nameEng;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getStateEng() {
        return mStateEng;
    }

    public void setStateEng(String stateEng) {
        mStateEng = stateEng;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getCountryEng() {
        return mCountryEng;
    }

    public void setCountryEng(String countryEng) {
        mCountryEng = countryEng;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getThemeCode() {
        return mThemeCode;
    }

    public void setThemeCode(String themeCode) {
        mThemeCode = themeCode;
    }

    public String getOldKey() {
        return mOldKey;
    }

    public void setOldKey(String oldKey) {
        mOldKey = oldKey;
    }

    /**
     * True only when both keys are non-empty and differ. Example: old "A" and key "B" gives true,
     * old null and key "B" gives false, and old "A" and key "A" gives false.
     */
    public boolean isKeyChanged() {
        String oldKey = getOldKey();
        String key = getKey();
        return !TextUtils.isEmpty(oldKey) && !TextUtils.isEmpty(key) && !oldKey.equals(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these twelve strings must match readFromParcel exactly, since subclass
        // fields are read right after them.
        out.writeString(mKey);
        out.writeString(mName);
        out.writeString(mNameEng);
        out.writeString(mState);
        out.writeString(mStateEng);
        out.writeString(mCountry);
        out.writeString(mCountryEng);
        out.writeString(mLocation);
        out.writeString(mLatitude);
        out.writeString(mLongitude);
        out.writeString(mThemeCode);
        out.writeString(mOldKey);
    }

    /**
     * Protected and overridable so subclasses can extend it by calling super first. The read order
     * mirrors writeToParcel.
     */
    protected void readFromParcel(Parcel in) {
        mKey = in.readString();
        mName = in.readString();
        mNameEng = in.readString();
        mState = in.readString();
        mStateEng = in.readString();
        mCountry = in.readString();
        mCountryEng = in.readString();
        mLocation = in.readString();
        mLatitude = in.readString();
        mLongitude = in.readString();
        mThemeCode = in.readString();
        mOldKey = in.readString();
    }

    /**
     * Rebuilds plain BaseInfo objects only, while BriefInfo declares its own CREATOR.
     */
    public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
        public BaseInfo createFromParcel(Parcel in) {
            return new BaseInfo(in);
        }

        public BaseInfo[] newArray(int size) {
            return new BaseInfo[size];
        }
    };
}
