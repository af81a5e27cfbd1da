package com.samsung.android.hostmanager.aidl;

/**
 * An entry of the older versions' list of installed apps (the "recent_installed_app" preferences,
 * as JSON): an app of a user and when it was installed.
 */
public class NotificationSentOrBlockData {
    private int userId;
    private String packageName;
    private long timeStamp;

    public int getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
