/*
 * Holds one hour's forecast and passes it between components as an Android Parcelable. It carries
 * time, a day/night flag, temperatures, raw and converted icon numbers, rain probability and
 * amount, wind direction and speed, humidity, text and a url string, plus a fine-particle reading
 * with its level and an AQI value. Values go in through setters or the Parcel constructor.
 * writeToParcel and readFromParcel share one fixed field order, and CREATOR uses that order to
 * rebuild instances.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

public class HourlyInfo implements Parcelable {
    private long    mTime;

    /**
     * Stored as an int rather than a boolean; only the value 1 counts as day in isDay.
     */
    private int     mIsDayOrNight;

    private float   mCurrentTemp;
    private float   mHighTemp;
    private float   mLowTemp;

    private int     mConvertedIconNum;
    private int     mIconNum;

    /**
     * Both rain values are ints, so fractional amounts cannot be held here.
     */
    private int     mRainProbability;
    private int     mRainPrecipitation;

    /**
     * Direction is free text while speed is an int; neither is validated.
     */
    private String  mWindDirection;
    private int     mWindSpeed;

    private int     mHumidity;

    private String  mWeatherText;

    private String  mUrl;

    private int     mPm25f;
    private int     mPm25fLevel;

    private int     mAQI;

    /**
     * All numeric fields start at zero, so an unset instance reports night from isDay and zero
     * temperatures.
     */
    public HourlyInfo() {
    }

    public HourlyInfo(Parcel in) {
        readFromParcel(in);
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public int getIsDayOrNight(){
        return mIsDayOrNight;
    }

    /**
     * True only when the flag is exactly 1. For example, setIsDayOrNight(1) makes isDay() true,
     * while 0, 2 or -1 all give false.
     */
    public boolean isDay() {
        return mIsDayOrNight == 1 ? true : false;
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

    public void setConvertedIconNum(int convertNum) {
        mConvertedIconNum = convertNum;
    }

    public int getRainProbability() {
        return mRainProbability;
    }

    public void setRainProbability(int rainProbability){
        mRainProbability = rainProbability;
    }

    public String getWindDirection() {
        return mWindDirection;
    }

    public void setWindDirection(String windDirection){
        mWindDirection = windDirection;
    }

    public int getWindSpeed() {
        return mWindSpeed;
    }

    public void setWindSpeed(int windSpeed){
        mWindSpeed = windSpeed;
    }

    public int getHumidity() {
        return mHumidity;
    }

    public void setHumidity(int humidity) {
        mHumidity = humidity;
    }

    public String getWeatherText() {
        return mWeatherText;
    }

    public void setWeatherText(String weatherText) {
        mWeatherText = weatherText;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getPm25f() {
        return mPm25f;
    }

    public void setPm25f(int value) {
        mPm25f = value;
    }

    public int getPm25fLevel() {
        return mPm25fLevel;
    }

    public void setPm25fLevel(int level) {
        mPm25fLevel = level;
    }
    public int getAQI() {
        return mAQI;
    }

    public void setAQI(int value) {
        mAQI = value;
    }

    public int getRainPrecipitation() {
        return mRainPrecipitation;
    }

    public void setRainPrecipitation(int value) {
        mRainPrecipitation = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence defines the parcel layout. mRainPrecipitation goes last, not beside
     * mRainProbability, and readFromParcel must keep it in that same position or later values are
     * misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTime);
        dest.writeInt(mIsDayOrNight);
        dest.writeFloat(mCurrentTemp);
        dest.writeFloat(mHighTemp);
        dest.writeFloat(mLowTemp);
        dest.writeInt(mIconNum);
        dest.writeInt(mConvertedIconNum);
        dest.writeInt(mRainProbability);
        dest.writeString(mWindDirection);
        dest.writeInt(mWindSpeed);
        dest.writeInt(mHumidity);
        dest.writeString(mWeatherText);
        dest.writeString(mUrl);
        dest.writeInt(mPm25f);
        dest.writeInt(mPm25fLevel);
        dest.writeInt(mAQI);
        dest.writeInt(mRainPrecipitation);
    }

    /**
     * Reads the fields back in write order; only the Parcel constructor calls it.
     */
    private void readFromParcel(Parcel in) {
        mTime               = in.readLong();
        mIsDayOrNight       = in.readInt();
        mCurrentTemp        = in.readFloat();
        mHighTemp           = in.readFloat();
        mLowTemp            = in.readFloat();
        mIconNum            = in.readInt();
        mConvertedIconNum   = in.readInt();
        mRainProbability    = in.readInt();
        mWindDirection      = in.readString();
        mWindSpeed          = in.readInt();
        mHumidity           = in.readInt();
        mWeatherText        = in.readString();
        mUrl                = in.readString();
        mPm25f              = in.readInt();
        mPm25fLevel         = in.readInt();
        mAQI                = in.readInt();
        mRainPrecipitation  = in.readInt();
    }

    /**
     * Looked up by name during unparceling; each createFromParcel call consumes one
     * seventeen-value record from the Parcel.
     */
    public static final Creator<HourlyInfo> CREATOR = new Creator<HourlyInfo>() {
        @Override
        public HourlyInfo createFromParcel(Parcel in) {
            return new HourlyInfo(in);
        }

        @Override
        public HourlyInfo[] newArray(int size) {
            // Allocates slots only; they stay null until filled.
            return new HourlyInfo[size];
        }
    };
}
