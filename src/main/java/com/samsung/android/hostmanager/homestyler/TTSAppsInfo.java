package com.samsung.android.hostmanager.homestyler;

/**
 * A text-to-speech engine installed on the watch.
 */
public class TTSAppsInfo {
    private final String mPackageName;

    public TTSAppsInfo(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
