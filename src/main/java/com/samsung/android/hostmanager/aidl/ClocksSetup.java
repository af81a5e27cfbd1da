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
    private String mClockType;
    private boolean mPreloaded;
    private boolean mShown;
    private String mSettingFileName;
    private String mClockImageName;

    public static final Parcelable.Creator<ClocksSetup> CREATOR = new Parcelable.Creator<ClocksSetup>() {
        public ClocksSetup createFromParcel(Parcel in) {
            ClocksSetup clocksSetup = new ClocksSetup(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readInt() != 0, in.readInt() != 0);
            clocksSetup.setSettingFileName(in.readString());
            clocksSetup.setClockImageName(in.readString());
            return clocksSetup;
        }

        public ClocksSetup[] newArray(int size) {
            return new ClocksSetup[size];
        }
    };

    public ClocksSetup(String packageName, String clockName, String version, String clockType, boolean preloaded,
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

    /** The kind of clock the watch's list names ("2nd", "3rd", "pre-unique", "pre-watchface", ...). */
    public String getClockType() {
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

    /** The watch face's settings file (in the watch's data folder), null when it has none. */
    public String getSettingFileName() {
        return mSettingFileName;
    }

    public void setSettingFileName(String settingFileName) {
        mSettingFileName = settingFileName;
    }

    /** The clock's preview image in the watch's data folder. */
    public String getClockImageName() {
        return mClockImageName;
    }

    public void setClockImageName(String clockImageName) {
        mClockImageName = clockImageName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mClockName);
        dest.writeString(mVersion);
        dest.writeString(mClockType);
        dest.writeInt(mPreloaded ? 1 : 0);
        dest.writeInt(mShown ? 1 : 0);
        dest.writeString(mSettingFileName);
        dest.writeString(mClockImageName);
    }
}
