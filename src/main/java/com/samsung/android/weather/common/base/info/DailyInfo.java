/*
 * Holds one day's forecast and moves it between components as an Android Parcelable: time,
 * current, high and low temperatures, and raw and converted icon numbers for the whole day, the
 * day and the night. It also carries weather text, a url string, a probability, and two
 * particulate readings, each with its own level. Callers fill it through setters or rebuild it
 * from a Parcel. writeToParcel and readFromParcel handle the same seventeen values in the same
 * order, which lets CREATOR turn a received Parcel back into an equal object.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyInfo implements Parcelable {
    private long    mTime;

    private float   mCurrentTemp;
    private float   mHighTemp;
    private float   mLowTemp;

    /**
     * Each icon slot is kept twice, as received and as converted; the class never derives one from
     * the other, so callers must set both.
     */
    private int     mConvertedIconNum;
    private int     mIconNum;

    private int     mIconDayNum;
    private int     mConvertedIconDayNum;

    private int     mIconNightNum;
    private int     mConvertedIconNightNum;

    private String  mWeatherText;

    private String  mUrl;

    private int     mProbability;

    /**
     * Each particulate value and its level have separate setters, so nothing here keeps a reading
     * and its level consistent.
     */
    private float   mPM10;
    private int     mPM10Level;
    private float   mPM25;
    private int     mPM25Level;

    /**
     * Leaves every number at zero and both strings null until setters are called.
     */
    public DailyInfo() {
    }

    /**
     * Expects the Parcel to be positioned at data written by writeToParcel; any other layout
     * yields shifted, meaningless fields.
     */
    public DailyInfo(Parcel in) {
        readFromParcel(in);
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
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

    public float getPM10(){
        return mPM10;
    }

    public void setPM10(float value){
        mPM10 = value;
    }

    public int getPM10Level(){
        return mPM10Level;
    }

    public void setPM10Level(int level){
        mPM10Level = level;
    }

    public float getPM25(){
        return mPM25;
    }

    public void setPM25(float value){
        mPM25 = value;
    }

    public int getPM25Level(){
        return mPM25Level;
    }

    public void setPM25Level(int level){
        mPM25Level = level;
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

    public int getIconDayNum() {
        return mIconDayNum;
    }

    public void setIconDayNum(int iconNum) {
        mIconDayNum = iconNum;
    }

    public int getConvertedIconDayNum() {
        return mConvertedIconDayNum;
    }

    public void setConvertedIconDayNum(int convertNum) {
        mConvertedIconDayNum = convertNum;
    }

    public int getIconNightNum() {
        return mIconNightNum;
    }

    public void setIconNightNum(int iconNum) {
        mIconNightNum = iconNum;
    }

    public int getConvertedIconNightNum() {
        return mConvertedIconNightNum;
    }

    public void setConvertedIconNightNum(int convertNum) {
        mConvertedIconNightNum = convertNum;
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

    public int getProbability() {
        return mProbability;
    }

    public void setProbability(int probability) {
        mProbability = probability;
    }


    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. readFromParcel reads back in exactly this sequence,
        // so a field added, removed or moved here must change there too, or every later value
        // comes from the wrong offset. Null strings come back as null.
        dest.writeLong(mTime);
        dest.writeFloat(mCurrentTemp);
        dest.writeFloat(mHighTemp);
        dest.writeFloat(mLowTemp);
        dest.writeInt(mIconNum);
        dest.writeInt(mConvertedIconNum);
        dest.writeInt(mIconDayNum);
        dest.writeInt(mConvertedIconDayNum);
        dest.writeInt(mIconNightNum);
        dest.writeInt(mConvertedIconNightNum);
        dest.writeString(mWeatherText);
        dest.writeString(mUrl);
        dest.writeInt(mProbability);
        dest.writeFloat(mPM10);
        dest.writeInt(mPM10Level);
        dest.writeFloat(mPM25);
        dest.writeInt(mPM25Level);
    }

    /**
     * Mirror of writeToParcel; being private, it runs only through the Parcel constructor that
     * CREATOR calls.
     */
    private void readFromParcel(Parcel in) {
        mTime                   = in.readLong();
        mCurrentTemp            = in.readFloat();
        mHighTemp               = in.readFloat();
        mLowTemp                = in.readFloat();
        mIconNum                = in.readInt();
        mConvertedIconNum       = in.readInt();
        mIconDayNum             = in.readInt();
        mConvertedIconDayNum    = in.readInt();
        mIconNightNum           = in.readInt();
        mConvertedIconNightNum  = in.readInt();
        mWeatherText            = in.readString();
        mUrl                    = in.readString();
        mProbability            = in.readInt();
        mPM10                   = in.readFloat();
        mPM10Level              = in.readInt();
        mPM25                   = in.readFloat();
        mPM25Level              = in.readInt();
    }

    /**
     * Android's unparceling looks up this public static field by name to create instances and
     * arrays of this type.
     */
    public static final Creator<DailyInfo> CREATOR = new Creator<DailyInfo>() {
        @Override
        public DailyInfo createFromParcel(Parcel in) {
            return new DailyInfo(in);
        }

        @Override
        public DailyInfo[] newArray(int size) {
            // Allocates slots only; they stay null until the caller fills them.
            return new DailyInfo[size];
        }
    };
}
