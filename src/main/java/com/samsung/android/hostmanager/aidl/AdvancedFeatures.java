package com.samsung.android.hostmanager.aidl;

import java.util.ArrayList;

/**
 * The watch's advanced features as it reported them; switches "true"/"false", times "HH:mm", DND
 * days "0,1,..." (Sunday 0); a value not reported is null (the screens hide its row).
 */
public class AdvancedFeatures {
    private String mDndScheduledEnabled;
    private String mTurnOnNowEnabled;
    private String mDnDDate;
    private String mDnDStartTime;
    private String mDnDEndTime;
    private String mEndTime;
    private String mBezelWakeup;
    private String mWakeupGesture;
    private String mTouchWakeUp;
    private String mTouchSensitivity;
    private String mTheaterMode;
    private String mTheaterModeEndTime;
    private int mTheaterModeIndex = -1;
    private String mGoodNightMode;
    private String mWaterLockMode;
    private String mScreenCapture;
    private String mTouchBezel;
    private ArrayList<String> mDoublePressList;
    private int mDoublePressFeaturesIndex;
    private String mSmartGestureEasyMute;
    private String mSmartGesturePhone;

    public String getIsDndScheduledEnabled() { return mDndScheduledEnabled; }
    public void setIsDndScheduledEnabled(String v) { mDndScheduledEnabled = v; }
    public String getIsTurnOnNowEnabled() { return mTurnOnNowEnabled; }
    public void setIsTurnOnNowEnabled(String v) { mTurnOnNowEnabled = v; }
    public String getDnDDate() { return mDnDDate; }
    public void setDnDDate(String v) { mDnDDate = v; }
    public String getDnDStartTime() { return mDnDStartTime; }
    public void setDnDStartTime(String v) { mDnDStartTime = v; }
    public String getDnDEndTime() { return mDnDEndTime; }
    public void setDnDEndTime(String v) { mDnDEndTime = v; }
    /** The end time of "turn on now", as shown. */
    public String getEndTimeDisplay() { return mEndTime; }
    public void setEndTime(String v) { mEndTime = v; }
    public String getIsBezelWakup() { return mBezelWakeup; }
    public void setIsBezelWakup(String v) { mBezelWakeup = v; }
    public String getIsWakeupGesture() { return mWakeupGesture; }
    public void setIsWakeupGesture(String v) { mWakeupGesture = v; }
    public String isTouchWakeUp() { return mTouchWakeUp; }
    public void setTouchWakeUp(String v) { mTouchWakeUp = v; }
    public String isTouchSensitivity() { return mTouchSensitivity; }
    public void setTouchSensitivity(String v) { mTouchSensitivity = v; }
    public String getIsTheaterMode() { return mTheaterMode; }
    public void setIsTheaterMode(String v) { mTheaterMode = v; }
    public String getTheaterModeEndTime() { return mTheaterModeEndTime; }
    public void setTheaterModeEndTime(String v) { mTheaterModeEndTime = v; }
    public int getTheaterModeIndex() { return mTheaterModeIndex; }
    public void setTheaterModeIndex(int v) { mTheaterModeIndex = v; }
    public String getIsGoodNightMode() { return mGoodNightMode; }
    public void setIsGoodNightMode(String v) { mGoodNightMode = v; }
    public String isWaterLockMode() { return mWaterLockMode; }
    public void setWaterLockMode(String v) { mWaterLockMode = v; }
    public String isScreenCapture() { return mScreenCapture; }
    public void setScreenCapture(String v) { mScreenCapture = v; }
    public String getTouchBezel() { return mTouchBezel; }
    public void setTouchBezel(String v) { mTouchBezel = v; }
    public ArrayList<String> getDoublePressList() { return mDoublePressList; }
    public void setDoublePressList(ArrayList<String> v) { mDoublePressList = v; }
    public int getDoublePressFeaturesIndex() { return mDoublePressFeaturesIndex; }
    public int getmDoublePressFeaturesIndex() { return mDoublePressFeaturesIndex; }
    public void setDoublePressFeaturesIndex(int v) { mDoublePressFeaturesIndex = v; }
    public String getSmartGestureEasyMute() { return mSmartGestureEasyMute; }
    public String getSmartGesturePhone() { return mSmartGesturePhone; }
}
