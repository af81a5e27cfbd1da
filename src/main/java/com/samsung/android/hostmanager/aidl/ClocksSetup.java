package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A watch face installed on the watch, as the watch's clock list tells it.
 */
public class ClocksSetup implements Parcelable {
    private String mPackageName;
    private String mClockName;
    private String mVersion;
    private int mClockType;
    private boolean mPreloaded;
    private boolean mShown;

    public static final Parcelable.Creator<ClocksSetup> CREATOR = new Parcelable.Creator<ClocksSetup>() {
        public ClocksSetup createFromParcel(Parcel in) {
            return new ClocksSetup(in.readString(), in.readString(), in.readString(), in.readInt(),
                    in.readInt() != 0, in.readInt() != 0);
        }

        public ClocksSetup[] newArray(int size) {
            return new ClocksSetup[size];
        }
    };

    public ClocksSetup(String packageName, String clockName, String version, int clockType, boolean preloaded,
            boolean shown) {
        mPackageName = packageName;
        mClockName = clockName;
        mVersion = version;
        mClockType = clockType;
        mPreloaded = preloaded;
        mShown = shown;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClockName() {
        return mClockName;
    }

    public String getVersion() {
        return mVersion;
    }

    public int getClockType() {
        return mClockType;
    }

    public boolean getPreloadedState() {
        return mPreloaded;
    }

    public boolean getShownState() {
        return mShown;
    }

    public void setShownState(boolean shown) {
        mShown = shown;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mClockName);
        dest.writeString(mVersion);
        dest.writeInt(mClockType);
        dest.writeInt(mPreloaded ? 1 : 0);
        dest.writeInt(mShown ? 1 : 0);
    }
}
