package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.content.Context;

import com.samsung.android.hostmanager.pm.log.Log;

/**
 * The store's watch face recommendations for one watch. The store's recommendation server is not
 * here (it is not rebuilt): a request gets no list.
 */
public class WatchFaceRecommendation {
    private static final String TAG = "PM::WatchFaceRecommendation";
    private final String mDeviceId;

    public WatchFaceRecommendation(Context context, String deviceId) {
        mDeviceId = deviceId;
    }

    public void getRecommendation(boolean userInitiated) {
        Log.d(TAG, "getRecommendation() " + mDeviceId + " userInitiated " + userInitiated + ": no store server, no list");
    }

    public void clear() {
        Log.d(TAG, "clear()");
    }
}
