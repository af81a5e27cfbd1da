package com.samsung.android.hostmanager.aidl;

import java.util.ArrayList;

/** The watch's display settings as it reported them; a value not reported is null. */
public class DisplaySetting {
    private String mBrightness;
    private String mAutoLowBrightness;
    private String mBackgroundStyle;
    private String mShowLastApp;
    private boolean mOutdoorMode;
    private ArrayList<String> mScreenTimeoutList;
    private int mTimeoutIndex = -1;

    public String getBrightness() { return mBrightness; }
    public void setBrightness(String v) { mBrightness = v; }
    public String IsAutoLowBrightness() { return mAutoLowBrightness; }
    public void setIsAutoLowBrightness(String v) { mAutoLowBrightness = v; }
    public String getBackgroundStyle() { return mBackgroundStyle; }
    public void setBackgroundStyle(String v) { mBackgroundStyle = v; }
    public String getShowLastApp() { return mShowLastApp; }
    public void setShowLastApp(String v) { mShowLastApp = v; }
    public boolean isOutdoorMode() { return mOutdoorMode; }
    public void setOutdoorMode(boolean v) { mOutdoorMode = v; }
    public ArrayList<String> getScreenTimeoutList() { return mScreenTimeoutList; }
    public void setScreenTimeoutList(ArrayList<String> v) { mScreenTimeoutList = v; }
    public int getTimeoutIndex() { return mTimeoutIndex; }
    public void setTimeoutIndex(int v) { mTimeoutIndex = v; }
}
