/*
 * Holds one location's weather snapshot (current conditions, temperatures, day and night
 * precipitation figures, links, and hourly, daily and life-index lists) and carries it across
 * Android process boundaries as a Parcelable. Plain getters and setters fill the scalar fields,
 * while the three lists belong to the object and are refilled in place rather than swapped.
 * writeToParcel and readFromParcel handle the inherited location fields first, then this class's
 * fields, then the three lists, all in one fixed sequence, so the two methods must always change
 * together. Life-index entries are kept unique by category and type through addLifeIndexList,
 * which readFromParcel also uses, and the lookups treat category 0 as matching any category. isDay
 * resolves an unset day/night flag from the current clock and the stored sunrise and sunset times.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.weather.common.base.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfo extends BaseInfo implements Parcelable {
    /**
     * These are the values isDay compares mIsDayOrNight against. Only DAY and NIGHT give a direct
     * answer; UNSPECIFIED, or the default 0 of a new object, falls through to the clock-based
     * check.
     */
    public static final int DAY = 1;
    public static final int NIGHT = 2;
    public static final int UNSPECIFIED = 3;
    /**
     * Stored and parceled next to mIconNum. Nothing in this class derives one from the other, so
     * each must be set on its own.
     */
    private int mConvertedIconNum;
    /**
     * Kept as a string. hasLifeIndex treats only the exact value "1" as true, so null, "0" or "1 "
     * all read as false.
     */
    private String mHasidx;
    private int mIconNum;
    private int mIsDayOrNight;
    /**
     * Held as an int, 1 or 0, so it can be written with writeInt. isDaylightSaving tests for
     * exactly 1.
     */
    private int mIsDaylightSaving;
    /**
     * When the day/night flag is unset, isDay passes the sunrise and sunset values together with
     * System.currentTimeMillis() to Util.checkDayOrNight.
     */
    private long mSunSetTime;
    private long mSunRiseTime;
    private long mTime;
    private long mUpdateTime;
    private String mTimeZone;

    private float mCurrentTemp;
    private float mFeelsLikeTemp;
    private float mHighTemp;
    private float mLowTemp;
    private float mYesterdayHighTemp;
    private float mYesterdayLowTemp;

    private String mWeatherText;

    private String mForecastText;

    private String mUrl;
    private String mBroadcastUrl;
    private String m10minUrl;
    private String mPrivacy;

    private int mDayRainProbability;
    private int mDaySnowProbability;
    private int mDayHailProbability;
    private int mDayPrecipitationProbability;

    private int mNightRainProbability;
    private int mNightSnowProbability;
    private int mNightHailProbability;
    private int mNightPrecipitationProbability;

    private double mDayRainAmount;
    private double mDaySnowAmount;
    private double mDayHailAmount;
    private double mDayPrecipitationAmount;

    private double mNightRainAmount;
    private double mNightSnowAmount;
    private double mNightHailAmount;
    private double mNightPrecipitationAmount;

    private int mAQIIndex;

    private int mOrder;

    /**
     * Each list is created once here and never reassigned in this class. The set methods clear and
     * refill it, and the getters hand out the live list, so callers holding a reference see later
     * changes and can modify this object's contents.
     */
    private List<HourlyInfo> mHourlyInfoList = new ArrayList<>();
    private List<DailyInfo> mDailyInfoList = new ArrayList<>();

    /**
     * addLifeIndexList keeps at most one entry per category-and-type pair, but
     * setLifeIndexInfoList copies its input without that check, so duplicates can enter through
     * that path.
     */
    private List<LifeIndexInfo> mLifeIndexInfoArray = new ArrayList<>();

    /**
     * Fields keep their Java defaults (0, 0.0, null) and the lists start empty until setters or
     * readFromParcel fill them.
     */
    public WeatherInfo() {

    }

    /**
     * Called by CREATOR. It works only because the lists are still empty here, since
     * readFromParcel appends list entries rather than replacing them.
     */
    public WeatherInfo(Parcel in) {
        readFromParcel(in);
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(String timezone) {
        mTimeZone = timezone;
    }

    public boolean isDaylightSaving() {
        return mIsDaylightSaving == 1;
    }

    public void setIsDaylightSaving(boolean isDaylightSaving) {
        if (isDaylightSaving) {
            mIsDaylightSaving = 1;
        } else {
            mIsDaylightSaving = 0;
        }
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long time) {
        mUpdateTime = time;
    }

    public long getSunRiseTime() {
        return mSunRiseTime;
    }

    public void setSunRiseTime(long time) {
        mSunRiseTime = time;
    }

    public long getSunSetTime() {
        return mSunSetTime;
    }

    public void setSunSetTime(long time) {
        mSunSetTime = time;
    }

    public boolean hasLifeIndex() {
        return "1".equals(mHasidx);
    }

    public void setHasLifeIndex(String hasIdx) {
        mHasidx = hasIdx;
    }

    public String getHasLifeIndex() {
        return mHasidx;
    }

    public int getIsDayOrNight() {
        return mIsDayOrNight;
    }

    /**
     * A stored flag always wins over the clock. Example: with mIsDayOrNight == NIGHT the result is
     * false even at midday; with UNSPECIFIED the answer comes from the sun times.
     */
    public boolean isDay() {
        if (mIsDayOrNight == NIGHT) {
            return false;
        }
        if (mIsDayOrNight == DAY) {
            return true;
        }
        // Only a return value of exactly 1 counts as day; any other value from the helper is
        // treated as night.
        return Util.checkDayOrNight(System.currentTimeMillis(), mSunRiseTime, mSunSetTime) == 1;
    }

    public void setIsDayOrNight(int isDayOrNight) {
        mIsDayOrNight = isDayOrNight;
    }

    public float getCurrentTemp() {
        return mCurrentTemp;
    }

    public void setCurrentTemp(float temp) {
        mCurrentTemp = temp;
    }

    public float getFeelsLikeTemp() {
        return mFeelsLikeTemp;
    }

    public void setFeelsLikeTemp(float temp) {
        mFeelsLikeTemp = temp;
    }

    public float getHighTemp() {
        return mHighTemp;
    }

    public void setHighTemp(float temp) {
        mHighTemp = temp;
    }

    public float getLowTemp() {
        return mLowTemp;
    }

    public void setLowTemp(float temp) {
        mLowTemp = temp;
    }

    public float getYesterdayHighTemp() {
        return mYesterdayHighTemp;
    }

    public void setYesterdayHighTemp(float temp) {
        mYesterdayHighTemp = temp;
    }

    public float getYesterdayLowTemp() {
        return mYesterdayLowTemp;
    }

    public void setYesterdayLowTemp(float temp) {
        mYesterdayLowTemp = temp;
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

    public void setConvertedIconNum(int iconNum) {
        mConvertedIconNum = iconNum;
    }

    public String getWeatherText() {
        return mWeatherText;
    }

    public void setWeatherText(String description) {
        mWeatherText = description;
    }

    public int getAQIIndex() {
        return mAQIIndex;
    }

    public void setAQIIndex(int aqiIndex) {
        mAQIIndex = aqiIndex;
    }

    public String getForecastText() {
        return mForecastText;
    }

    public void setForecastText(String messageDescription) {
        mForecastText = messageDescription;
    }

    public int getDayRainProbability() {
        return mDayRainProbability;
    }

    public void setDayRainProbability(int rain) {
        mDayRainProbability = rain;
    }

    public int getDaySnowProbability() {
        return mDaySnowProbability;
    }

    public void setDaySnowProbability(int snow) {
        mDaySnowProbability = snow;
    }

    public int getDayHailProbability() {
        return mDayHailProbability;
    }

    public void setDayHailProbability(int hail) {
        mDayHailProbability = hail;
    }

    public int getDayPrecipitationProbability() {
        return mDayPrecipitationProbability;
    }

    public void setDayPrecipitationProbability(int precipitation) {
        mDayPrecipitationProbability = precipitation;
    }

    public double getDayRainAmount() {
        return mDayRainAmount;
    }

    public void setDayRainAmount(double rain) {
        mDayRainAmount = rain;
    }

    public double getDaySnowAmount() {
        return mDaySnowAmount;
    }

    public void setDaySnowAmount(double snow) {
        mDaySnowAmount = snow;
    }

    public double getDayHailAmount() {
        return mDayHailAmount;
    }

    public void setDayHailAmount(double hail) {
        mDayHailAmount = hail;
    }

    public double getDayPrecipitationAmount() {
        return mDayPrecipitationAmount;
    }

    public void setDayPrecipitationAmount(double precipitation) {
        mDayPrecipitationAmount = precipitation;
    }

    public int getNightRainProbability() {
        return mNightRainProbability;
    }

    public void setNightRainProbability(int rain) {
        mNightRainProbability = rain;
    }

    public int getNightSnowProbability() {
        return mNightSnowProbability;
    }

    public void setNightSnowProbability(int snow) {
        mNightSnowProbability = snow;
    }

    public int getNightHailProbability() {
        return mNightHailProbability;
    }

    public void setNightHailProbability(int hail) {
        mNightHailProbability = hail;
    }

    public int getNightPrecipitationProbability() {
        return mNightPrecipitationProbability;
    }

    public void setNightPrecipitationProbability(int precipitation) {
        mNightPrecipitationProbability = precipitation;
    }

    public double getNightRainAmount() {
        return mNightRainAmount;
    }

    public void setNightRainAmount(double rain) {
        mNightRainAmount = rain;
    }

    public double getNightSnowAmount() {
        return mNightSnowAmount;
    }

    public void setNightSnowAmount(double snow) {
        mNightSnowAmount = snow;
    }

    public double getNightHailAmount() {
        return mNightHailAmount;
    }

    public void setNightHailAmount(double hail) {
        mNightHailAmount = hail;
    }

    public double getNightPrecipitationAmount() {
        return mNightPrecipitationAmount;
    }

    public void setNightPrecipitationAmount(double precipitation) {
        mNightPrecipitationAmount = precipitation;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getPrivacy() {
        return mPrivacy;
    }

    public void setPrivacy(String privacy) {
        mPrivacy = privacy;
    }

    public String getBroadcastUrl() {
        return mBroadcastUrl;
    }

    public void setBroadcastUrl(String url) {
        mBroadcastUrl = url;
    }

    public String get10minUrl() {
        return m10minUrl;
    }

    public void set10minUrl(String url) {
        m10minUrl = url;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    /**
     * Recognises the device-location entry by comparing the inherited key with the literal
     * "cityId:current". Calling equals on the literal means a null key gives false instead of
     * throwing.
     */
    public boolean isCurrentLocation() {
        return "cityId:current".equals(mKey);
    }

    public List<HourlyInfo> getHourlyInfoList() {
        return mHourlyInfoList;
    }

    /**
     * Copies the elements into the owned list instead of keeping the caller's list. A null
     * argument throws at addAll after the list has already been cleared, which leaves it empty.
     */
    public void setHourlyInfoList(List<HourlyInfo> hourlyInfoList) {
        mHourlyInfoList.clear();
        mHourlyInfoList.addAll(hourlyInfoList);
    }

    /**
     * Appends with no duplicate check, unlike addLifeIndexList.
     */
    public void addHourlyInfoList(HourlyInfo hourlyInfo) {
        mHourlyInfoList.add(hourlyInfo);
    }

    public List<DailyInfo> getDailyInfoList() {
        return mDailyInfoList;
    }

    public void setDailyInfoList(List<DailyInfo> dailyInfoList) {
        mDailyInfoList.clear();
        mDailyInfoList.addAll(dailyInfoList);
    }

    public void addDailyInfoList(DailyInfo dailyInfo) {
        mDailyInfoList.add(dailyInfo);
    }

    /**
     * Builds a new list on every call, so changing the result does not touch the stored entries. A
     * category of 0 returns everything: with entries in categories 1, 2 and 1, asking for 1
     * returns two entries and asking for 0 returns all three, in insertion order.
     */
    public List<LifeIndexInfo> getLifeIndexInfoList(int category) {
        List<LifeIndexInfo> lifeIndexInfos = new ArrayList<>();
        for (int i = 0; i < mLifeIndexInfoArray.size(); i++) {
            LifeIndexInfo lifeIndexInfo = mLifeIndexInfoArray.get(i);
            if (lifeIndexInfo.getCategory() == category || category == 0) {
                lifeIndexInfos.add(lifeIndexInfo);
            }
        }
        return lifeIndexInfos;
    }

    /**
     * Clears the store and copies the entries as given, keeping any duplicate category/type pairs.
     */
    public void setLifeIndexInfoList(List<LifeIndexInfo> lifeIndexInfoArray) {
        mLifeIndexInfoArray.clear();
        for (LifeIndexInfo lifeIndexInfo : lifeIndexInfoArray) {
            mLifeIndexInfoArray.add(lifeIndexInfo);
        }
    }

    /**
     * Returns the first match in insertion order, or null. The wildcard works the other way round
     * from getLifeIndexInfoList: here a stored entry whose own category is 0 matches any requested
     * category. So a category-0 entry of the wanted type, stored earlier, is returned ahead of an
     * exact-category entry stored after it.
     */
    public LifeIndexInfo getLifeIndexInfo(int category, int type) {
        for (LifeIndexInfo lifeIndexInfo : mLifeIndexInfoArray) {
            if (lifeIndexInfo.getCategory() == category || lifeIndexInfo.getCategory() == 0) {
                if (lifeIndexInfo.getType() == type) {
                    return lifeIndexInfo;
                }
            }
        }

        return null;
    }

    /**
     * Picks the entry whose level has the largest last decimal digit. Example: levels 12, 25 and
     * 33 give 2, 5 and 3, so the 25 entry wins. The comparison is strict, so ties keep the
     * earliest entry. Entries whose digit is 0, or negative because the level is negative, are
     * never chosen, and the result is null when no entry rises above 0.
     */
    public LifeIndexInfo getTopLifeIndexInfo(int category) {
        LifeIndexInfo result = null;
        int level = 0;

        for (LifeIndexInfo lifeIndexInfo : getLifeIndexInfoList(category)) {
            final int tempLevel = lifeIndexInfo.getLevel() % 10;
            if (level < tempLevel) {
                result = lifeIndexInfo;
                level = tempLevel;
            }
        }

        return result;
    }

    /**
     * Returns false only for null. A pair that already exists is silently dropped and the method
     * still returns true, so the result does not show whether anything was added. The earlier
     * entry is kept, never replaced.
     */
    public boolean addLifeIndexList(LifeIndexInfo lifeIndexInfo) {
        if (lifeIndexInfo == null) {
            return false;
        }
        LifeIndexInfo foundLifeIndexInfo = null;
        for (LifeIndexInfo lifeIndexInfoToCompare : mLifeIndexInfoArray) {
            if (lifeIndexInfoToCompare.getCategory() == lifeIndexInfo.getCategory()
                    && lifeIndexInfoToCompare.getType() == lifeIndexInfo.getType()) {
                foundLifeIndexInfo = lifeIndexInfoToCompare;
                break;
            }
        }
        if (foundLifeIndexInfo == null) {
            mLifeIndexInfoArray.add(lifeIndexInfo);
        }
        return true;
    }

    /**
     * Empties only the entries. The string flag read by hasLifeIndex is left unchanged.
     */
    public void cleanLifeIndexList() {
        mLifeIndexInfoArray.clear();
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor and to size typed
     * arrays.
     */
    public static final Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {
        @Override
        public WeatherInfo createFromParcel(Parcel in) {
            return new WeatherInfo(in);
        }

        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are carried, so no flags are reported.
        return 0;
    }

    /**
     * A Parcel holds no field names, so each value is read back purely by position. Any field
     * added here must go in at the same point in readFromParcel, with the same write/read type, or
     * every later value is misread. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited location fields go first, matching the first reads in readFromParcel.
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
        dest.writeLong(mTime);
        dest.writeString(mTimeZone);
        // Written as the stored 1/0 int rather than a boolean.
        dest.writeInt(mIsDaylightSaving);

        dest.writeLong(mUpdateTime);
        dest.writeLong(mSunRiseTime);
        dest.writeLong(mSunSetTime);
        dest.writeInt(mIsDayOrNight);

        dest.writeFloat(mCurrentTemp);
        dest.writeFloat(mFeelsLikeTemp);
        dest.writeFloat(mHighTemp);
        dest.writeFloat(mLowTemp);
        dest.writeFloat(mYesterdayHighTemp);
        dest.writeFloat(mYesterdayLowTemp);

        dest.writeInt(mIconNum);
        dest.writeInt(mConvertedIconNum);

        dest.writeString(mWeatherText);

        dest.writeInt(mAQIIndex);

        dest.writeString(mForecastText);

        dest.writeInt(mDayRainProbability);
        dest.writeInt(mDaySnowProbability);
        dest.writeInt(mDayHailProbability);
        dest.writeInt(mDayPrecipitationProbability);

        dest.writeDouble(mDayRainAmount);
        dest.writeDouble(mDaySnowAmount);
        dest.writeDouble(mDayHailAmount);
        dest.writeDouble(mDayPrecipitationAmount);

        dest.writeInt(mNightRainProbability);
        dest.writeInt(mNightSnowProbability);
        dest.writeInt(mNightHailProbability);
        dest.writeInt(mNightPrecipitationProbability);

        dest.writeDouble(mNightRainAmount);
        dest.writeDouble(mNightSnowAmount);
        dest.writeDouble(mNightHailAmount);
        dest.writeDouble(mNightPrecipitationAmount);

        dest.writeString(mUrl);

        dest.writeInt(mOrder);

        dest.writeString(mHasidx);

        dest.writeString(mPrivacy);

        dest.writeString(mBroadcastUrl);
        dest.writeString(m10minUrl);

        // Parcel.writeList records each element together with its type, which is why the reads
        // need a class loader. The life-index entries are written from getLifeIndexInfoList(0), a
        // fresh copy holding every stored entry.
        dest.writeList(mHourlyInfoList);
        dest.writeList(mDailyInfoList);
        dest.writeList(getLifeIndexInfoList(0));
    }

    /**
     * Public, so it can also run on an existing object. Scalar fields are overwritten, but
     * Parcel.readList adds to the list it is given, so hourly and daily entries already present
     * stay and the new ones are appended after them.
     */
    @Override
    public void readFromParcel(final Parcel in) {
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
        mTime = in.readLong();
        mTimeZone = in.readString();
        mIsDaylightSaving = in.readInt();

        mUpdateTime = in.readLong();
        mSunRiseTime = in.readLong();
        mSunSetTime = in.readLong();
        mIsDayOrNight = in.readInt();

        mCurrentTemp = in.readFloat();
        mFeelsLikeTemp = in.readFloat();
        mHighTemp = in.readFloat();
        mLowTemp = in.readFloat();
        mYesterdayHighTemp = in.readFloat();
        mYesterdayLowTemp = in.readFloat();

        mIconNum = in.readInt();
        mConvertedIconNum = in.readInt();

        mWeatherText = in.readString();

        mAQIIndex = in.readInt();

        mForecastText = in.readString();

        mDayRainProbability = in.readInt();
        mDaySnowProbability = in.readInt();
        mDayHailProbability = in.readInt();
        mDayPrecipitationProbability = in.readInt();

        mDayRainAmount = in.readDouble();
        mDaySnowAmount = in.readDouble();
        mDayHailAmount = in.readDouble();
        mDayPrecipitationAmount = in.readDouble();

        mNightRainProbability = in.readInt();
        mNightSnowProbability = in.readInt();
        mNightHailProbability = in.readInt();
        mNightPrecipitationProbability = in.readInt();

        mNightRainAmount = in.readDouble();
        mNightSnowAmount = in.readDouble();
        mNightHailAmount = in.readDouble();
        mNightPrecipitationAmount = in.readDouble();

        mUrl = in.readString();

        mOrder = in.readInt();

        mHasidx = in.readString();

        mPrivacy = in.readString();

        mBroadcastUrl = in.readString();
        m10minUrl = in.readString();

        // The element class's loader lets the Parcel find and recreate the stored element types.
        in.readList(mHourlyInfoList, HourlyInfo.class.getClassLoader());
        in.readList(mDailyInfoList, DailyInfo.class.getClassLoader());
        // Life-index entries are read into a scratch list and then added one by one through
        // addLifeIndexList. If the parcel holds two entries with the same category and type, or
        // the object already has that pair, only the first one survives.
        List<LifeIndexInfo> lifeIndexInfos = new ArrayList<>();
        in.readList(lifeIndexInfos, LifeIndexInfo.class.getClassLoader());
        for (LifeIndexInfo lifeIndexInfo : lifeIndexInfos) {
            addLifeIndexList(lifeIndexInfo);
        }
    }

    /**
     * Prints every field except mHasidx, and prints the lists through their elements' own
     * toString.
     */
    @Override
    public String toString() {
        return "WeatherInfo{" +
                "mKey='" + mKey + '\'' +
                ", mName='" + mName + '\'' +
                ", mNameEng='" + mNameEng + '\'' +
                ", mState='" + mState + '\'' +
                ", mStateEng='" + mStateEng + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mCountryEng='" + mCountryEng + '\'' +
                ", mLocation='" + mLocation + '\'' +
                ", mLatitude='" + mLatitude + '\'' +
                ", mLongitude='" + mLongitude + '\'' +
                ", mThemeCode='" + mThemeCode + '\'' +
                ", mTime=" + mTime +
                ", mTimeZone='" + mTimeZone + '\'' +
                ", mIsDaylightSaving=" + mIsDaylightSaving +
                ", mUpdateTime=" + mUpdateTime +
                ", mSunRiseTime=" + mSunRiseTime +
                ", mSunSetTime=" + mSunSetTime +
                ", mIsDayOrNight=" + mIsDayOrNight +
                ", mCurrentTemp=" + mCurrentTemp +
                ", mFeelsLikeTemp=" + mFeelsLikeTemp +
                ", mHighTemp=" + mHighTemp +
                ", mLowTemp=" + mLowTemp +
                ", mYesterdayHighTemp=" + mYesterdayHighTemp +
                ", mYesterdayLowTemp=" + mYesterdayLowTemp +
                ", mIconNum=" + mIconNum +
                ", mConvertedIconNum=" + mConvertedIconNum +
                ", mWeatherText='" + mWeatherText + '\'' +
                ", mAQIIndex=" + mAQIIndex +
                ", mForecastText='" + mForecastText + '\'' +
                ", mDayRainProbability=" + mDayRainProbability +
                ", mDaySnowProbability=" + mDaySnowProbability +
                ", mDayHailProbability=" + mDayHailProbability +
                ", mDayPrecipitationProbability=" + mDayPrecipitationProbability +
                ", mDayRainAmount=" + mDayRainAmount +
                ", mDaySnowAmount=" + mDaySnowAmount +
                ", mDayHailAmount=" + mDayHailAmount +
                ", mDayPrecipitationAmount=" + mDayPrecipitationAmount +
                ", mNightRainProbability=" + mNightRainProbability +
                ", mNightSnowProbability=" + mNightSnowProbability +
                ", mNightHailProbability=" + mNightHailProbability +
                ", mNightPrecipitationProbability=" + mNightPrecipitationProbability +
                ", mNightRainAmount=" + mNightRainAmount +
                ", mNightSnowAmount=" + mNightSnowAmount +
                ", mNightHailAmount=" + mNightHailAmount +
                ", mNightPrecipitationAmount=" + mNightPrecipitationAmount +
                ", mUrl='" + mUrl + '\'' +
                ", mOrder=" + mOrder +
                ", mPrivacy=" + mPrivacy +
                ", mBroadcastUrl=" + mBroadcastUrl +
                ", m10minUrl=" + m10minUrl +
                ", mHourlyInfoList=" + mHourlyInfoList +
                ", mDailyInfoList=" + mDailyInfoList +
                ", mLifeIndexInfoArray=" + mLifeIndexInfoArray +
                '}';
    }

    /**
     * A compact one-line summary of the key figures for logging. The key appears alone when it
     * equals the location; otherwise both are shown, e.g. key "a" with location "b" prints
     * "key/location : [a/b]".
     */
    public String toSimpleString() {
        try {
            // Newlines in the forecast text are replaced with "/" so the summary stays on a single
            // line, and the list sizes report how many hourly and daily entries are loaded.
            return " * " + ((getKey().equals(getLocation())) ? "key : [" + getKey() + "]" : "key/location : [" + getKey() + "/" + getLocation() + "]")
                    + " * wx/convert : [" + getIconNum() + "/" + getConvertedIconNum() + "]"
                    + " * temp : [" + getCurrentTemp() + "]"
                    + " * high/low : [" + getHighTemp() + "/" + getLowTemp() + "]"
                    + " * yesterday high/low : [" + getYesterdayHighTemp() + "/" + getYesterdayLowTemp() + "]"
                    + " * weather text : [" + getForecastText().replace("\n", "/") + "]"
                    + " * " + ((getDailyInfoList() != null) ? " daily size : [" + getDailyInfoList().size() + "]" : "[could not be null daily info]")
                    + " * " + ((getHourlyInfoList() != null) ? " hourly size : [" + getHourlyInfoList().size() + "]" : "[could not be null hourly info]");
        } catch (Exception e) {
            // missing key or forecast text yields an empty summary
        }

        return "";
    }
}
