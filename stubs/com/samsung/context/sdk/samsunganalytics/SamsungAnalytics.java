/*
 * Stand-in for the maker's analytics SDK (an analytics service, not rebuilt here). It keeps the
 * configuration and logs each event and setting preference it is given; nothing is sent anywhere.
 */
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;
import android.util.Log;

import java.util.Map;
import java.util.Set;

public class SamsungAnalytics {
    private static final String TAG = "SamsungAnalytics";
    private static SamsungAnalytics sInstance;
    private Configuration mConfiguration;

    public static synchronized void setConfiguration(Application application, Configuration configuration) {
        getInstance().mConfiguration = configuration;
        Log.i(TAG, "configured, tracking id " + configuration.getTrackingId());
    }

    public static synchronized SamsungAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new SamsungAnalytics();
        }
        return sInstance;
    }

    public int sendLog(Map<String, String> log) {
        if (mConfiguration == null) {
            throw new IllegalStateException("SamsungAnalytics is not configured");
        }
        Log.d(TAG, "sendLog " + log);
        return 0;
    }

    public void registerSettingPref(Map<String, Set<String>> prefs) {
        Log.d(TAG, "registerSettingPref " + prefs);
    }
}
