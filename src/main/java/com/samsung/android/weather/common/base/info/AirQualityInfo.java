/*
 * Carries a state id, a state name and a list of AirQualityIndex readings as a Parcelable, so the
 * data can be passed between components. writeToParcel and readFromParcel must handle the fields
 * in the same order. The list is written with writeList and read back with the nested class's
 * loader, so each element is rebuilt through AirQualityIndex.CREATOR. AirQualityIndex parcels its
 * five int readings in a fixed order of its own.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AirQualityInfo implements Parcelable {
    private String mStateId;
    private String mStateName;
    /**
     * May be null on a default-built object. After unparcelling it is always a new ArrayList,
     * because readFromParcel creates one before filling it.
     */
    private List<AirQualityIndex> mAirQualityIndexList;

    public AirQualityInfo() {

    }

    public AirQualityInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getStateId() {
        return mStateId;
    }

    public void setStateId(String stateId) {
        mStateId = stateId;
    }

    public String getStateName() {
        return mStateName;
    }

    public void setStateName(String stateName) {
        mStateName = stateName;
    }

    public List<AirQualityIndex> getAirQualityIndexList() {
        return mAirQualityIndexList;
    }

    public void setAirQualityIndexList(List<AirQualityIndex> airQualityIndexList) {
        mAirQualityIndexList = airQualityIndexList;
    }

    @Override
    public int describeContents() {
        // Returns 0 as a fixed flag value; no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order (id, name, list) must stay identical to the read order in readFromParcel.
        parcel.writeString(mStateId);
        parcel.writeString(mStateName);
        parcel.writeList(mAirQualityIndexList);
    }

    private void readFromParcel(Parcel parcel) {
        mStateId = parcel.readString();
        mStateName = parcel.readString();
        mAirQualityIndexList = new ArrayList<>();
        // The class loader lets the parcel find the AirQualityIndex type for each list element.
        // The list is filled in place, so the ArrayList must be created first.
        parcel.readList(mAirQualityIndexList, AirQualityIndex.class.getClassLoader());
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild instances, which it does
     * through the Parcel constructor.
     */
    public static final Creator<AirQualityInfo> CREATOR = new Creator<AirQualityInfo>() {
        @Override
        public AirQualityInfo createFromParcel(Parcel parcel) {
            return new AirQualityInfo(parcel);
        }

        @Override
        public AirQualityInfo[] newArray(int size) {
            return new AirQualityInfo[size];
        }
    };

    /**
     * Holds five int air readings that default to 0 until set.
     */
    public static class AirQualityIndex implements Parcelable {
        private int mPM10; // fine dust
        private int mPM25; // extremely fine dust
        private int mYellowDust;
        private int mO3; // ozone
        private int mUV; // ultra violet

        public AirQualityIndex() {

        }

        public AirQualityIndex(Parcel parcel) {
            readFromParcel(parcel);
        }

        public int getPM10() {
            return mPM10;
        }

        public void setPM10(int PM10) {
            mPM10 = PM10;
        }

        public int getPM25() {
            return mPM25;
        }

        public void setPM25(int PM25) {
            mPM25 = PM25;
        }

        public int getYellowDust() {
            return mYellowDust;
        }

        public void setYellowDust(int yellowDust) {
            mYellowDust = yellowDust;
        }

        public int getO3() {
            return mO3;
        }

        public void setO3(int o3) {
            mO3 = o3;
        }

        public int getUV() {
            return mUV;
        }

        public void setUV(int UV) {
            mUV = UV;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Written as PM10, PM25, yellow dust, O3, then UV. Reordering either this or
            // readFromParcel would shift values into the wrong fields.
            parcel.writeInt(mPM10);
            parcel.writeInt(mPM25);
            parcel.writeInt(mYellowDust);
            parcel.writeInt(mO3);
            parcel.writeInt(mUV);
        }

        private void readFromParcel(Parcel parcel) {
            mPM10 = parcel.readInt();
            mPM25 = parcel.readInt();
            mYellowDust = parcel.readInt();
            mO3 = parcel.readInt();
            mUV = parcel.readInt();
        }

        /**
         * Used by the outer readList to rebuild each list element.
         */
        public static final Creator<AirQualityIndex> CREATOR = new Creator<AirQualityIndex>() {
            @Override
            public AirQualityIndex createFromParcel(Parcel parcel) {
                return new AirQualityIndex(parcel);
            }

            @Override
            public AirQualityIndex[] newArray(int size) {
                return new AirQualityIndex[size];
            }
        };
    }
}
