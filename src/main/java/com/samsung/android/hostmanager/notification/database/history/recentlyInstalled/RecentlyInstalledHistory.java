package com.samsung.android.hostmanager.notification.database.history.recentlyInstalled;

/**
 * A phone app (of one user) installed at a time, on the phone or, with the watch's id, from the
 * watch.
 */
public class RecentlyInstalledHistory {
    public final int userId;
    public final String packageName;
    public final long installedTime;
    public final boolean isFromWatch;
    public final String watchDeviceId;

    public RecentlyInstalledHistory(int userId, String packageName, long installedTime, boolean isFromWatch,
                                    String watchDeviceId) {
        this.userId = userId;
        this.packageName = packageName;
        this.installedTime = installedTime;
        this.isFromWatch = isFromWatch;
        this.watchDeviceId = watchDeviceId;
    }
}
