/*
 * Carries one theme location's descriptive strings, both localized and English, plus its code, id
 * and coordinates, as a plain bean that can be parceled. The Parcel constructor reads the twelve
 * strings in the order writeToParcel writes them, and convert2Base copies most of them into a new
 * BaseInfo under that type's location fields.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeInfo implements Parcelable {
    private String mThemeCode;
    private String mType;
    private String mCategory;
    private String mRegion;
    private String mPlace;
    private String mLocationId;
    /**
     * Coordinates are kept as strings and passed on unparsed, so no numeric range is checked here.
     */
    private String mLatitude;
    private String mLongitude;

    private String mTypeEng;
    private String mCategoryEng;
    private String mRegionEng;
    private String mPlaceEng;


    /**
     * Leaves every field null until a setter runs; writeString and readString carry those nulls
     * through a parcel unchanged.
     */
    public ThemeInfo() {
    }

    public String getThemeCode() {
        return mThemeCode;
    }

    public void setThemeCode(String mThemeCode) {
        this.mThemeCode = mThemeCode;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public String getPlace() {
        return mPlace;
    }

    public void setPlace(String mPlace) {
        this.mPlace = mPlace;
    }

    public String getLocationId() {
        return mLocationId;
    }

    public void setLocationId(String mLocationId) {
        this.mLocationId = mLocationId;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getTypeEng() {
        return mTypeEng;
    }

    public void setTypeEng(String mTypeEng) {
        this.mTypeEng = mTypeEng;
    }

    public String getCategoryEng() {
        return mCategoryEng;
    }

    public void setCategoryEng(String mCategoryEng) {
        this.mCategoryEng = mCategoryEng;
    }

    public String getRegionEng() {
        return mRegionEng;
    }

    public void setRegionEng(String mRegionEng) {
        this.mRegionEng = mRegionEng;
    }

    public String getPlaceEng() {
        return mPlaceEng;
    }

    public void setPlaceEng(String mPlaceEng) {
        this.mPlaceEng = mPlaceEng;
    }

    /**
     * Parcelable entry point; createFromParcel delegates to the protected constructor below.
     */
    public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
        @Override
        public ThemeInfo createFromParcel(Parcel source) {
            return new ThemeInfo(source);
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            return new ThemeInfo[size];
        }
    };

    /**
     * Reads strings in exactly the order writeToParcel writes them, eight base fields and then the
     * four English names; a change to either list must be mirrored in the other.
     */
    protected ThemeInfo(Parcel in) {
        mThemeCode = in.readString();
        mType = in.readString();
        mCategory = in.readString();
        mRegion = in.readString();
        mPlace = in.readString();
        mLocationId = in.readString();
        mLatitude = in.readString();
        mLongitude = in.readString();

        mTypeEng = in.readString();
        mCategoryEng = in.readString();
        mRegionEng = in.readString();
        mPlaceEng = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mThemeCode);
        dest.writeString(mType);
        dest.writeString(mCategory);
        dest.writeString(mRegion);
        dest.writeString(mPlace);
        dest.writeString(mLocationId);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);

        dest.writeString(mTypeEng);
        dest.writeString(mCategoryEng);
        dest.writeString(mRegionEng);
        dest.writeString(mPlaceEng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a fresh BaseInfo on each call. Type, English type and location id are not copied into
     * it.
     */
    public BaseInfo convert2Base(){
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setThemeCode(getThemeCode());
        // The theme code is reused as theme code, key and location, so a code such as "X1" appears
        // in all three.
        baseInfo.setKey(getThemeCode());
        baseInfo.setLocation(getThemeCode());
        // Place, region and category map to name, state and country, and the English values go to
        // the matching English setters.
        baseInfo.setName(getPlace());
        baseInfo.setState(getRegion());
        baseInfo.setCountry(getCategory());
        baseInfo.setNameEng(getPlaceEng());
        baseInfo.setStateEng(getRegionEng());
        baseInfo.setCountryEng(getCategoryEng());
        baseInfo.setLatitude(getLatitude());
        baseInfo.setLongitude(getLongitude());
        return baseInfo;
    }
}
