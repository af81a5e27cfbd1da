package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * How a phone app's notifications alert on the watch: on or off, style, sound, vibration, and
 * the users of the phone that have the app.
 */
public class AlertSettings implements Parcelable {
    private String mPackageName;
    private boolean mIsOnOff = true;
    private int mAlertStyle;
    private int mSound;
    private int mVibration;
    private boolean mNotificationStyleOnWatch;
    private boolean mSupportNotificationStyle;
    private ArrayList<Integer> mInstalledUserList = new ArrayList<Integer>();

    public static final Parcelable.Creator<AlertSettings> CREATOR = new Parcelable.Creator<AlertSettings>() {
        public AlertSettings createFromParcel(Parcel in) {
            return new AlertSettings(in);
        }

        public AlertSettings[] newArray(int size) {
            return new AlertSettings[size];
        }
    };

    public AlertSettings(String packageName, boolean supportNotificationStyle) {
        mPackageName = packageName;
        mSupportNotificationStyle = supportNotificationStyle;
    }

    protected AlertSettings(Parcel in) {
        mPackageName = in.readString();
        mIsOnOff = in.readInt() != 0;
        mAlertStyle = in.readInt();
        mSound = in.readInt();
        mVibration = in.readInt();
        mNotificationStyleOnWatch = in.readInt() != 0;
        mSupportNotificationStyle = in.readInt() != 0;
        in.readList(mInstalledUserList, Integer.class.getClassLoader());
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public boolean isOnOff() {
        return mIsOnOff;
    }

    public void setOnOff(boolean isOnOff) {
        mIsOnOff = isOnOff;
    }

    public int getAlertStyle() {
        return mAlertStyle;
    }

    public void setAlertStyle(int alertStyle) {
        mAlertStyle = alertStyle;
    }

    public int getSound() {
        return mSound;
    }

    public void setSound(int sound) {
        mSound = sound;
    }

    public int getVibration() {
        return mVibration;
    }

    public void setVibration(int vibration) {
        mVibration = vibration;
    }

    public boolean isNotificationStyleOnWatch() {
        return mNotificationStyleOnWatch;
    }

    public void setNotificationStyleOnWatch(boolean notificationStyleOnWatch) {
        mNotificationStyleOnWatch = notificationStyleOnWatch;
    }

    public boolean isSupportNotificationStyle() {
        return mSupportNotificationStyle;
    }

    public ArrayList<Integer> getInstalledUserList() {
        return mInstalledUserList;
    }

    public int getInstalledUserCount() {
        return mInstalledUserList.size();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeInt(mIsOnOff ? 1 : 0);
        dest.writeInt(mAlertStyle);
        dest.writeInt(mSound);
        dest.writeInt(mVibration);
        dest.writeInt(mNotificationStyleOnWatch ? 1 : 0);
        dest.writeInt(mSupportNotificationStyle ? 1 : 0);
        dest.writeList(mInstalledUserList);
    }
}
