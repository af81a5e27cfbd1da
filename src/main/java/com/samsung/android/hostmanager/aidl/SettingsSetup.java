package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings a watch reported at setup: whether it detects being worn (1 on, 0 off; other values:
 * not supported) and smart relay.
 */
public class SettingsSetup implements Parcelable {
    private int mGearWearOnOff = -1;
    private boolean mSmart;
    private boolean mSafety;

    public static final Parcelable.Creator<SettingsSetup> CREATOR = new Parcelable.Creator<SettingsSetup>() {
        public SettingsSetup createFromParcel(Parcel in) {
            SettingsSetup setup = new SettingsSetup();
            setup.mGearWearOnOff = in.readInt();
            setup.mSmart = in.readInt() != 0;
            return setup;
        }

        public SettingsSetup[] newArray(int size) {
            return new SettingsSetup[size];
        }
    };

    public int getGearWearOnOff() {
        return mGearWearOnOff;
    }

    public void setGearWearOnOff(int gearWearOnOff) {
        mGearWearOnOff = gearWearOnOff;
    }

    /** The watch's SOS (safety) setting as the phone last sent it. */
    public void setSafety(boolean safety) {
        mSafety = safety;
    }

    public void setSmart(boolean smart) {
        mSmart = smart;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGearWearOnOff);
        dest.writeInt(mSmart ? 1 : 0);
    }
}
