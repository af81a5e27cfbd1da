package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The watch's notification settings. The callers name some settings twice, from two generations
 * of the settings screen; each pair reads and writes one value:
 * screenOnoff/turnOnScreen, detailByGesture/autoShowDetails/showWithDetails,
 * indicationOnoff/notificationIndicator, showWhileWearingGear/showOnlyWhileWearing,
 * silentPhoneAlert/muteConnectedPhone, appsInstalledInTheFuture/turnOnForNewApps.
 */
public class NotificationSettings implements Parcelable {
    private boolean mOn;
    private boolean mShowWhileUsingPhone;
    private boolean mTurnOnScreen;
    private boolean mAutoShowDetails;
    private boolean mNotificationIndicator;
    private boolean mShowOnlyWhileWearing;
    private boolean mMuteConnectedPhone;
    private boolean mSmartRelay;
    private boolean mAppsInstalledInTheFuture;
    private boolean mAutoOpenAppsOnPhone;

    public static final Parcelable.Creator<NotificationSettings> CREATOR = new Parcelable.Creator<NotificationSettings>() {
        public NotificationSettings createFromParcel(Parcel in) {
            return new NotificationSettings(in);
        }

        public NotificationSettings[] newArray(int size) {
            return new NotificationSettings[size];
        }
    };

    /** A new watch's settings: on, shown only while worn, with indicator and details. */
    public NotificationSettings() {
        mOn = true;
        mAutoShowDetails = true;
        mNotificationIndicator = true;
        mShowOnlyWhileWearing = true;
    }

    public NotificationSettings(boolean on, boolean showWhileUsingPhone, boolean screenOnoff, boolean detailByGesture,
            boolean indicationOnoff, boolean showWhileWearingGear, boolean silentPhoneAlert, boolean smartRelay) {
        mOn = on;
        mShowWhileUsingPhone = showWhileUsingPhone;
        mTurnOnScreen = screenOnoff;
        mAutoShowDetails = detailByGesture;
        mNotificationIndicator = indicationOnoff;
        mShowOnlyWhileWearing = showWhileWearingGear;
        mMuteConnectedPhone = silentPhoneAlert;
        mSmartRelay = smartRelay;
    }

    public NotificationSettings(boolean on, boolean showWhileUsingPhone, boolean turnOnScreen, boolean autoShowDetails,
            boolean notificationIndicator, boolean showOnlyWhileWearing, boolean muteConnectedPhone, boolean smartRelay,
            boolean appsInstalledInTheFuture) {
        this(on, showWhileUsingPhone, turnOnScreen, autoShowDetails, notificationIndicator, showOnlyWhileWearing,
                muteConnectedPhone, smartRelay);
        mAppsInstalledInTheFuture = appsInstalledInTheFuture;
    }

    protected NotificationSettings(Parcel in) {
        boolean[] values = new boolean[10];
        in.readBooleanArray(values);
        mOn = values[0];
        mShowWhileUsingPhone = values[1];
        mTurnOnScreen = values[2];
        mAutoShowDetails = values[3];
        mNotificationIndicator = values[4];
        mShowOnlyWhileWearing = values[5];
        mMuteConnectedPhone = values[6];
        mSmartRelay = values[7];
        mAppsInstalledInTheFuture = values[8];
        mAutoOpenAppsOnPhone = values[9];
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        mOn = on;
    }

    public boolean getShowWhileUsingPhone() {
        return mShowWhileUsingPhone;
    }

    public void setShowWhileUsingPhone(boolean value) {
        mShowWhileUsingPhone = value;
    }

    public boolean getTurnOnScreen() {
        return mTurnOnScreen;
    }

    public boolean getScreenOnoff() {
        return mTurnOnScreen;
    }

    public void setTurnOnScreen(boolean value) {
        mTurnOnScreen = value;
    }

    public boolean getAutoShowDetails() {
        return mAutoShowDetails;
    }

    public boolean getDetailByGesture() {
        return mAutoShowDetails;
    }

    public boolean getShowWithDetails() {
        return mAutoShowDetails;
    }

    public void setAutoShowDatails(boolean value) {
        mAutoShowDetails = value;
    }

    public void setDetailByGesture(boolean value) {
        mAutoShowDetails = value;
    }

    public boolean getNotificationIndicator() {
        return mNotificationIndicator;
    }

    public boolean getIndicationOnoff() {
        return mNotificationIndicator;
    }

    public void setNotificationIndicator(boolean value) {
        mNotificationIndicator = value;
    }

    public void setIndicationOnoff(boolean value) {
        mNotificationIndicator = value;
    }

    public boolean getShowOnlyWhileWearing() {
        return mShowOnlyWhileWearing;
    }

    public boolean getShowWhileWearingGear() {
        return mShowOnlyWhileWearing;
    }

    public void setShowOnlyWhileWearing(boolean value) {
        mShowOnlyWhileWearing = value;
    }

    public void setShowWhileWearingGear(boolean value) {
        mShowOnlyWhileWearing = value;
    }

    public boolean getMuteConnectedPhone() {
        return mMuteConnectedPhone;
    }

    public boolean getSilentPhoneAlert() {
        return mMuteConnectedPhone;
    }

    public void setMuteConnectedPhone(boolean value) {
        mMuteConnectedPhone = value;
    }

    public void setSilentPhoneAlert(boolean value) {
        mMuteConnectedPhone = value;
    }

    public boolean getSmartRelay() {
        return mSmartRelay;
    }

    public void setSmartRelay(boolean value) {
        mSmartRelay = value;
    }

    public boolean getAppsInstalledInTheFuture() {
        return mAppsInstalledInTheFuture;
    }

    public boolean getTurnOnForNewApps() {
        return mAppsInstalledInTheFuture;
    }

    public void setAppsInstalledInTheFuture(boolean value) {
        mAppsInstalledInTheFuture = value;
    }

    public boolean getAutoOpenAppsOnPhone() {
        return mAutoOpenAppsOnPhone;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[] {mOn, mShowWhileUsingPhone, mTurnOnScreen, mAutoShowDetails,
                mNotificationIndicator, mShowOnlyWhileWearing, mMuteConnectedPhone, mSmartRelay,
                mAppsInstalledInTheFuture, mAutoOpenAppsOnPhone});
    }

    @Override
    public String toString() {
        return "NotificationSettings on:" + mOn + " showWhileUsingPhone:" + mShowWhileUsingPhone + " turnOnScreen:"
                + mTurnOnScreen + " autoShowDetails:" + mAutoShowDetails + " indicator:" + mNotificationIndicator
                + " showOnlyWhileWearing:" + mShowOnlyWhileWearing + " muteConnectedPhone:" + mMuteConnectedPhone
                + " smartRelay:" + mSmartRelay + " appsInstalledInTheFuture:" + mAppsInstalledInTheFuture;
    }
}
