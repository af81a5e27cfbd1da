package com.samsung.android.hostmanager.aidl;

import java.util.ArrayList;

/** The watch's accessibility settings as it reported them; switches "true"/"false", null when not reported. */
public class Accessibility {
    private String mVoiceAssistant;
    private String mZoom;
    private String mUsageHints;
    private String mNegativeColors;
    private String mGreyscale;
    private String mDarkScreen;
    private String mMonoAudio;
    private String mMuteAllSounds;
    private String mVibrationWatch;
    private ArrayList<String> mVibrationWatchTypeList;
    private int mVibrationWatchTypeIndex = -1;
    private String mNotificationReminderEnabled;
    private String mNotificationReminderVibrate;
    private ArrayList<String> mNotificationReminderIntervalList;
    private int mNotificationReminderIntervalIndex = -1;
    private String mTwoFingerTripleTapEnabled;
    private String mAccessibilityInTwoFingerTripleTap;
    private String mVoiceAssistantInTwoFingerTripleTap;
    private String mNegativeColorsInTwoFingerTripleTap;
    private String mGreyscaleInTwoFingerTripleTap;
    private String mDarkScreenInTwoFingerTripleTap;

    public String getVoiceAssistant() { return mVoiceAssistant; }
    public void setVoiceAssistant(String v) { mVoiceAssistant = v; }
    public String getZoom() { return mZoom; }
    public void setZoom(String v) { mZoom = v; }
    public String getUsageHints() { return mUsageHints; }
    public void setUsageHints(String v) { mUsageHints = v; }
    public String getNegativeColors() { return mNegativeColors; }
    public void setNegativeColors(String v) { mNegativeColors = v; }
    public String getGreyscale() { return mGreyscale; }
    public void setGreyscale(String v) { mGreyscale = v; }
    public String getDarkScreen() { return mDarkScreen; }
    public void setDarkScreen(String v) { mDarkScreen = v; }
    public String getMonoAudio() { return mMonoAudio; }
    public void setMonoAudio(String v) { mMonoAudio = v; }
    public String getMuteAllSounds() { return mMuteAllSounds; }
    public void setMuteAllSounds(String v) { mMuteAllSounds = v; }
    public String getVibrationWatch() { return mVibrationWatch; }
    public void setVibrationWatch(String v) { mVibrationWatch = v; }
    public ArrayList<String> getVibrationWatchTypeList() { return mVibrationWatchTypeList; }
    public void setVibrationWatchTypeList(ArrayList<String> v) { mVibrationWatchTypeList = v; }
    public int getVibrationWatchTypeIndex() { return mVibrationWatchTypeIndex; }
    public void setVibrationWatchTypeIndex(int v) { mVibrationWatchTypeIndex = v; }
    public String getNotificationReminderEnabled() { return mNotificationReminderEnabled; }
    public void setNotificationReminderEnabled(String v) { mNotificationReminderEnabled = v; }
    public String getNotificationReminderVibrate() { return mNotificationReminderVibrate; }
    public void setNotificationReminderVibrate(String v) { mNotificationReminderVibrate = v; }
    public ArrayList<String> getNotificationReminderIntervalList() { return mNotificationReminderIntervalList; }
    public void setNotificationReminderIntervalList(ArrayList<String> v) { mNotificationReminderIntervalList = v; }
    public int getNotificationReminderIntervalIndex() { return mNotificationReminderIntervalIndex; }
    public void setNotificationReminderIntervalIndex(int v) { mNotificationReminderIntervalIndex = v; }
    public String getTwoFingerTripleTapEnabled() { return mTwoFingerTripleTapEnabled; }
    public void setTwoFingerTripleTapEnabled(String v) { mTwoFingerTripleTapEnabled = v; }
    public String getAccessibilityInTwoFingerTripleTap() { return mAccessibilityInTwoFingerTripleTap; }
    public void setAccessibilityInTwoFingerTripleTap(String v) { mAccessibilityInTwoFingerTripleTap = v; }
    public String getVoiceAssistantInTwoFingerTripleTap() { return mVoiceAssistantInTwoFingerTripleTap; }
    public void setVoiceAssistantInTwoFingerTripleTap(String v) { mVoiceAssistantInTwoFingerTripleTap = v; }
    public String getNegativeColorsInTwoFingerTripleTap() { return mNegativeColorsInTwoFingerTripleTap; }
    public void setNegativeColorsInTwoFingerTripleTap(String v) { mNegativeColorsInTwoFingerTripleTap = v; }
    public String getGreyscaleInTwoFingerTripleTap() { return mGreyscaleInTwoFingerTripleTap; }
    public void setGreyscaleInTwoFingerTripleTap(String v) { mGreyscaleInTwoFingerTripleTap = v; }
    public String getDarkScreenInTwoFingerTripleTap() { return mDarkScreenInTwoFingerTripleTap; }
    public void setDarkScreenInTwoFingerTripleTap(String v) { mDarkScreenInTwoFingerTripleTap = v; }
}
