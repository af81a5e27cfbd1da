/*
 * Describes one life-index item (a type code, a category, text, a float value, a priority, a level
 * code and a url string) and carries it between components as a Parcelable. Nested holder classes
 * list integer codes: a consecutive type list, category values, an older level set and a newer
 * grouped level set. Instances order by priority through compareTo, so lists of them sort with the
 * standard sort methods. writeToParcel and readFromParcel share one fixed order for the seven
 * fields.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

public class LifeIndexInfo implements Parcelable, Comparable<LifeIndexInfo> {

    /**
     * Setters accept any int; nothing checks these fields against the nested constant classes.
     */
    private int     mType;
    private int     mCategory;
    private String  mText;
    private float   mValue;
    private int     mPriority;
    private int     mLevel;
    private String  mUrl;

    /**
     * Type codes run consecutively from 0 with no gaps, so a type can index an array sized
     * LIFEINDEX_MAX.
     */
    public static class TYPE {
        public static final int PRECIPITATION       = 0;
        public static final int UV                  = 1;
        public static final int FOOD_POISONING      = 2;
        public static final int EXCESSIVE_HEAT      = 3;
        public static final int PUTREFACTION        = 4;
        public static final int DISCOMFORT          = 5;
        public static final int SENSORY_TEMP        = 6;
        public static final int FREEZE_BURST        = 7;
        public static final int FROSTBITE           = 8;
        public static final int COLD                = 9;
        public static final int POLLEN              = 10;
        public static final int DRY_SKIN            = 11;
        public static final int HEAT_STROKE         = 12;
        public static final int SUNRISE             = 13;
        public static final int SUNSET              = 14;
        public static final int AIR_DUST            = 15;
        public static final int PM10                = 16;
        public static final int PM2_5               = 17;
        public static final int WIND_SPEED          = 18;
        public static final int DRESS               = 19;
        public static final int SPORTS              = 20;
        public static final int CAR_WASH            = 21;
        public static final int MAKEUP              = 22;
        public static final int COMFORT             = 23;
        public static final int VISIBILITY          = 24;
        public static final int RAIN                = 25;
        public static final int AQI                 = 26;
        public static final int HUMIDITY            = 27;
        public static final int ALLERGY             = 28;
        public static final int LAUNDRY             = 29;
        public static final int TRAFFIC             = 30;
        public static final int FISHING             = 31;
        public static final int FIRE_PREVENTION     = 32;
        public static final int OUTGOING            = 33;
        public static final int WALK_PET            = 34;
        public static final int UMBRELLA            = 35;
        public static final int BEER                = 36;
        public static final int FLOWER_BLOSSOM_VIEW = 37;
        public static final int ICECREAM            = 38;
        public static final int RAINBOW             = 39;
        public static final int FRUIT_PICK          = 40;
        public static final int SUNSET_INDEX        = 41;
        public static final int JOGGING             = 42;
        public static final int SLEEP               = 43;
        public static final int GOLF                = 44;
        public static final int AIR_POLLUTION       = 45;
        /**
         * Equals the count of types above it, so valid types satisfy 0 <= type < LIFEINDEX_MAX;
         * adding a type means giving it the next code and raising this bound.
         */
        public static final int LIFEINDEX_MAX       = 46;
    }

    /**
     * ALL is 0 and the others are distinct powers of two (1, 2, 4, 8). Several categories can
     * therefore be combined with bitwise OR and each tested with AND without overlap; for example,
     * LIFEINDEX | AIR gives 5.
     */
    public static class CATEGORY {
        public static final int ALL         = 0;
        public static final int LIFEINDEX   = 1;
        public static final int DETAIL      = 2;
        public static final int AIR         = 4;
        public static final int WIDGET      = 8;
    }


    /**
     * The codes are listed out of numeric order but are all distinct. The largest, 55, is below
     * every LEVEL group code, so old and grouped codes never collide except at 0 for none.
     */
    public static class OLDLEVEL {
        public static final int LEVEL_INTEREST              = 22;
        public static final int LEVEL_CAUTION               = 23;
        public static final int LEVEL_WARNING               = 24;
        public static final int LEVEL_VERY_BAD              = 25;
        public static final int LEVEL_GOOD                  = 21;
        public static final int LEVEL_HIGH                  = 13;
        public static final int LEVEL_VERY_HIGH             = 14;
        public static final int LEVEL_VERY_MUCH             = 35;
        public static final int LEVEL_MUCH                  = 43;
        public static final int LEVEL_SOME_BAD              = 33;
        public static final int LEVEL_LOW                   = 11;
        public static final int LEVEL_NORMAL                = 12;
        public static final int LEVEL_DANGER                = 15;
        public static final int LEVEL_BAD                   = 34;
        public static final int LEVEL_LITTLE                = 31;
        public static final int LEVEL_NONE                  = 0;
        public static final int LEVEL_UNHEALTHYFORSENSITIVE = 52;
        public static final int LEVEL_UNHEALTHY             = 53;
        public static final int LEVEL_VERY_UNHEALTHY        = 54;
        public static final int LEVEL_HAZARDOUS             = 55;
    }

    /**
     * Each grouped code is 100 + 10 × group + position, with positions starting at 1. For example,
     * GROUP3.HAZARDOUS is 100 + 30 + 6 = 136, so (code / 10) % 10 gives the group and code % 10
     * the position.
     */
    public static final class LEVEL {
        /**
         * Shared by every group to mean no level; it also equals OLDLEVEL.LEVEL_NONE.
         */
        public static final int NONE = 0;

        public static final class GROUP1 {
            public static final int VERY_LOW    = 111;
            public static final int LOW         = 112;
            public static final int NORMAL      = 113;
            public static final int HIGH        = 114;
            public static final int VERY_HIGH   = 115;
            public static final int EXTREME     = 116;
        }

        public static final class GROUP2 {
            public static final int VERY_BAD    = 121;
            public static final int BAD         = 122;
            public static final int NOT_GOOD    = 123;
            public static final int NORMAL      = 124;
            public static final int GOOD        = 125;
            public static final int VERY_GOOD   = 126;
        }

        public static final class GROUP3 {
            public static final int GOOD                    = 131;
            public static final int NORMAL                  = 132;
            public static final int UNHEALTHYFORSENSITIVE   = 133;
            public static final int UNHEALTHY               = 134;
            public static final int VERY_UNHEALTHY          = 135;
            public static final int HAZARDOUS               = 136;
        }

        public static final class GROUP4 {
            public static final int LOW         = 141;
            public static final int NORMAL      = 142;
            public static final int WARNING     = 143;
            public static final int DANGER      = 144;
        }

        public static final class GROUP5 {
            public static final int INTERESTS   = 151;
            public static final int CAUTION     = 152;
            public static final int WARNING     = 153;
            public static final int DANGER      = 154;
        }

        public static final class GROUP6 {
            public static final int VERY_WARM   = 161;
            public static final int WARM        = 162;
            public static final int MILD        = 163;
            public static final int COLD        = 164;
            public static final int VERY_COLD   = 165;
        }

        public static final class GROUP7 {
            public static final int NO_UMBRELLA_NEEDED          = 171;
            public static final int UMBRELLA_MIGHT_BE_NEEDED    = 172;
            public static final int UMBRELLA_PROBABLY_NEEDED    = 173;
            public static final int UMBRELLA_DEFINITELY_NEEDED  = 174;
            public static final int HEAVY_DUTY_UMBRELLA_NEEDED  = 175;
        }

        public static final class GROUP8 {
            public static final int LOW         = 181;
            public static final int MODERATE    = 182;
            public static final int WARNING     = 183;
            public static final int DANGER      = 184;
            public static final int HIGH_RISK   = 185;
        }

        /**
         * The smallest group, with positions 1 to 3; GROUP1 through GROUP3 reach 6, so no position
         * exceeds one digit.
         */
        public static final class GROUP9 {
            public static final int LITTLE       = 191;
            public static final int MUCH         = 192;
            public static final int VERY_MUCH    = 193;
        }
    }

    /**
     * Leaves every code at 0, which matches TYPE.PRECIPITATION, CATEGORY.ALL and LEVEL.NONE at
     * once, and leaves both strings null.
     */
    public LifeIndexInfo() {
    }

    /**
     * Restores all seven fields from a Parcel written by writeToParcel.
     */
    public LifeIndexInfo(Parcel in) {
        readFromParcel(in);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        this.mValue = value;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public int getLevel(){
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fixed write order shared with readFromParcel; changing one without the other shifts every
     * later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mCategory);
        dest.writeString(mText);
        dest.writeFloat(mValue);
        dest.writeInt(mPriority);
        dest.writeInt(mLevel);
        dest.writeString(mUrl);
    }

    /**
     * Public, so callers can also refill an existing instance from a Parcel; each call consumes
     * the next seven values.
     */
    public void readFromParcel(Parcel in) {
        mType       = in.readInt();
        mCategory   = in.readInt();
        mText       = in.readString();
        mValue      = in.readFloat();
        mPriority   = in.readInt();
        mLevel      = in.readInt();
        mUrl        = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from parcels.
     */
    public static final Creator<LifeIndexInfo> CREATOR = new Creator<LifeIndexInfo>() {
        @Override
        public LifeIndexInfo createFromParcel(Parcel in) {
            return new LifeIndexInfo(in);
        }

        @Override
        public LifeIndexInfo[] newArray(int size) {
            return new LifeIndexInfo[size];
        }
    };

    /**
     * Orders by ascending priority. With priorities 3 and 7, the 3 item compares as -1 against the
     * 7 item and 1 the other way, so sorting puts 3 first. Equal priorities give 0, and a stable
     * sort such as Collections.sort keeps them in input order. Explicit checks instead of
     * subtraction mean extreme priorities cannot overflow; other must not be null, since its
     * getter is called.
     */
    @Override
    public int compareTo(LifeIndexInfo other) {
        if (this.mPriority > other.getPriority()) {
            return 1;
        } else if (this.mPriority < other.getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }
}
