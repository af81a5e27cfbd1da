package com.samsung.android.weather.common.base.info;

/**
 * One row of a JPN city database update (version and row count of the update, the row's status,
 * index and code, its names in English and Japanese, position and post code).
 */
public class CityDBInfoJP {
    private int mVersion;
    private int mCount;
    private String mStatus;
    private int mIndex;
    private String mCode;
    private String mCityEN;
    private String mStateEN;
    private String mCountryEN;
    private String mCityJA;
    private String mStateJA;
    private String mCountryJA;
    private String mLatitude;
    private String mLongitude;
    private String mPostCode;

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setCity_EN(String city) {
        mCityEN = city;
    }

    public void setState_EN(String state) {
        mStateEN = state;
    }

    public void setCountry_EN(String country) {
        mCountryEN = country;
    }

    public void setCity_JA(String city) {
        mCityJA = city;
    }

    public void setState_JA(String state) {
        mStateJA = state;
    }

    public void setCountry_JA(String country) {
        mCountryJA = country;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public void setPostCode(String postCode) {
        mPostCode = postCode;
    }
}
