package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;

/**
 * An app of the most frequent list, with the number of notifications it has sent.
 */
public class FrequentAppData extends AppData {
    private int receiveCount;

    public FrequentAppData(int receiveCount) {
        super(NotificationConstants.AppCategory.FREQUENT);
        this.receiveCount = receiveCount;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public void addReceiveCount(int count) {
        receiveCount += count;
    }
}
