package com.samsung.android.hostmanager.eSimManager;

/**
 * What the phone knows of the watch's eSIM: its operator's name and the eSIM features the
 * plug-in has (the "gm feature" value of the feature list).
 */
public class eSIMManagerInfo {
    private static eSIMManagerInfo sInstance;
    private String mCarrierName;
    private String mGmFeature;

    public static synchronized eSIMManagerInfo getInstance() {
        if (sInstance == null) {
            sInstance = new eSIMManagerInfo();
        }
        return sInstance;
    }

    public void setCarrierName(String carrierName) {
        mCarrierName = carrierName;
    }

    public String getGmFeature() {
        return mGmFeature;
    }
}
