package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/**
 * An app of the older frequent list, with the number of notifications it posted.
 */
public class Frequent extends Normal {
    private final int postCount;

    public Frequent(NotificationApp appData, int postCount, int index, int size) {
        super(appData, index, size);
        this.postCount = postCount;
    }

    public int getPostCount() {
        return postCount;
    }
}
