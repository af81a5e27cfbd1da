package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;

/**
 * An app of the recent lists (apps installed or notifying lately), with the time of its newest
 * history entry.
 */
public class RecentAppData extends AppData {
    private long timeStamp;

    public RecentAppData(long timeStamp) {
        super(NotificationConstants.AppCategory.RECENT);
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
