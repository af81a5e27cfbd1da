/*
 * Extends BaseInfo with a weather snapshot: a day/night code, current, high and low temperatures,
 * raw and converted icon numbers, added and current location flags, a time zone and a URL. The two
 * location flags are kept as ints and exposed as booleans. Parcelling delegates to BaseInfo first
 * and then handles its own ten fields, so the write and read orders must stay mirrored.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Brief weather data object
 */
public class BriefInfo extends BaseInfo implements Parcelable {

    /**
     * isDay treats only 2 as night, so every other value, including the default 0, counts as day.
     */
    private int mIsDayOrNight;
    private float mCurrentTemp;
    private float mHighTemp;
    private float mLowTemp;
    private int mIconNum;
    private int mConvertedIconNum;
    /**
     * Stored as 1 or 0 by the boolean setters, and only an exact 1 reads as true.
     */
    private int mIsAddedLocation;
    private int mIsCurrentLocation;
    private String mTimeZone;
    private String mUrl;

    public BriefInfo() {

    }

    /**
     * Runs the implicit BaseInfo() constructor, then this class's readFromParcel, which reads the
     * base fields before its own.
     */
    public BriefInfo(Parcel in) {
        readFromParcel(in);
    }

    public int getIsDayOrNight() {
        return mIsDayOrNight;
    }

    /**
     * Example: 2 returns false, while 1 or 0 returns true.
     */
    public boolean isDay() {
        return (mIsDayOrNight != 2);
    }

    public void setIsDayOrNight(int isDayOrNight) {
        mIsDayOrNight = isDayOrNight;
    }

    public float getCurrentTemp() {
        return mCurrentTemp;
    }

    public void setCurrentTemp(float currentTemp) {
        mCurrentTemp = currentTemp;
    }

    public float getHighTemp() {
        return mHighTemp;
    }

    public void setHighTemp(float highTemp) {
        mHighTemp = highTemp;
    }

    public float getLowTemp() {
        return mLowTemp;
    }

    public void setLowTemp(float lowTemp) {
        mLowTemp = lowTemp;
    }

    public int getIconNum() {
        return mIconNum;
    }

    public void setIconNum(int iconNum) {
        mIconNum = iconNum;
    }

    public int getConvertedIconNum() {
        return mConvertedIconNum;
    }

    public void setConvertedIconNum(int num) {
        mConvertedIconNum = num;
    }

    public boolean isCurrentLocation() {
        return mIsCurrentLocation == 1;
    }

    public void setIsCurrentLocation(boolean isCurrentLocation) {
        mIsCurrentLocation = isCurrentLocation ? 1 : 0;
    }

    public boolean isAddedLocation() {
        return mIsAddedLocation == 1;
    }

    public void setIsAddedLocation(boolean isAddedLocation) {
        mIsAddedLocation = isAddedLocation ? 1 : 0;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(String timeZone) {
        mTimeZone = timeZone;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields must go first because readFromParcel calls super before reading the rest.
        super.writeToParcel(out, flags);
        out.writeInt(mIsDayOrNight);
        out.writeFloat(mCurrentTemp);
        out.writeFloat(mHighTemp);
        out.writeFloat(mLowTemp);
        out.writeInt(mIconNum);
        out.writeInt(mConvertedIconNum);
        // The current flag is written before the added flag, unlike the field declaration order,
        // and readFromParcel reads them in this same order.
        out.writeInt(mIsCurrentLocation);
        out.writeInt(mIsAddedLocation);
        out.writeString(mTimeZone);
        out.writeString(mUrl);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mIsDayOrNight = in.readInt();
        mCurrentTemp = in.readFloat();
        mHighTemp = in.readFloat();
        mLowTemp = in.readFloat();
        mIconNum = in.readInt();
        mConvertedIconNum = in.readInt();
        mIsCurrentLocation = in.readInt();
        mIsAddedLocation = in.readInt();
        mTimeZone = in.readString();
        mUrl = in.readString();
    }

    /**
     * The framework uses this to rebuild BriefInfo through the Parcel constructor.
     */
    public static final Creator<BriefInfo> CREATOR = new Creator<BriefInfo>() {
        public BriefInfo createFromParcel(Parcel in) {
            return new BriefInfo(in);
        }

        public BriefInfo[] newArray(int size) {
            return new BriefInfo[size];
        }
    };
}
