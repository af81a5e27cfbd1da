package com.samsung.android.hostmanager.aidl;

import java.util.ArrayList;

/**
 * The watch's sound settings as it reported them; a value the watch did not report is null (the
 * screens hide its row). Volumes are level numbers, switches "true"/"false".
 */
public class SoundSetting {
    private String mSoundMode;
    private String mRingtone;
    private String mMedia;
    private String mNotification;
    private String mSystem;
    private String mBixbyVoice;
    private String mAccessibility;
    private ArrayList<RingTone> mRingtoneList;
    private int mRingtoneIndex = -1;
    private ArrayList<String> mVibrationIntensityList;
    private int mVibrationIntensityIndex = -1;
    private String mRingtoneVibration;
    private String mNotificationVibration;
    private String mNotificationSound;
    private String mVibWithSound;
    private String mTouchSound;
    private String mLongVibration;
    private String mHighLightOnly;

    public String getSoundMode() { return mSoundMode; }
    public void setSoundMode(String v) { mSoundMode = v; }
    public String getRingtone() { return mRingtone; }
    public void setRingtone(String v) { mRingtone = v; }
    public String getMedia() { return mMedia; }
    public void setMedia(String v) { mMedia = v; }
    public String getNotification() { return mNotification; }
    public void setNotification(String v) { mNotification = v; }
    public String getSystem() { return mSystem; }
    public void setSystem(String v) { mSystem = v; }
    public String getBixbyVoice() { return mBixbyVoice; }
    public void setBixbyVoice(String v) { mBixbyVoice = v; }
    public String getAccessibility() { return mAccessibility; }
    public void setAccessibility(String v) { mAccessibility = v; }
    public ArrayList<RingTone> getRingtoneList() { return mRingtoneList; }
    public void setRingtoneList(ArrayList<RingTone> v) { mRingtoneList = v; }
    public int getRingtoneIndex() { return mRingtoneIndex; }
    public void setRingtoneIndex(int v) { mRingtoneIndex = v; }
    public ArrayList<String> getVibrationIntensityList() { return mVibrationIntensityList; }
    public void setVibrationIntensityList(ArrayList<String> v) { mVibrationIntensityList = v; }
    public int getVibrationIntensityIndex() { return mVibrationIntensityIndex; }
    public void setVibrationIntensityIndex(int v) { mVibrationIntensityIndex = v; }
    public String getRingtoneVibration() { return mRingtoneVibration; }
    public void setRingtoneVibration(String v) { mRingtoneVibration = v; }
    public String getNotificationVibration() { return mNotificationVibration; }
    public void setNotificationVibration(String v) { mNotificationVibration = v; }
    public String getNotificationSound() { return mNotificationSound; }
    public void setNotificationSound(String v) { mNotificationSound = v; }
    public String isVibWithSound() { return mVibWithSound; }
    public void setVibWithSound(String v) { mVibWithSound = v; }
    public String isTouchSound() { return mTouchSound; }
    public void setTouchSound(String v) { mTouchSound = v; }
    public String isLongvibration() { return mLongVibration; }
    public void setLongvibration(String v) { mLongVibration = v; }
    public String getHIghLightOnly() { return mHighLightOnly; }
    public void setHIghLightOnly(String v) { mHighLightOnly = v; }
}
