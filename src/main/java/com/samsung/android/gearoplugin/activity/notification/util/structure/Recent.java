package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/**
 * An app of the older recent list, with the time it last notified.
 */
public class Recent extends Normal {
    private final long time;

    public Recent(NotificationApp appData, long time, int index, int size) {
        super(appData, index, size);
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
