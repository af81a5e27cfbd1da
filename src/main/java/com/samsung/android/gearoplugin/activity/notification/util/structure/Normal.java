package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/**
 * An app of the older app lists with its place in the list (index of size).
 */
public class Normal {
    private final NotificationApp appData;
    private int index;
    private int size;

    public Normal(NotificationApp appData, int index, int size) {
        this.appData = appData;
        setIndex(index, size);
    }

    public NotificationApp getAppData() {
        return appData;
    }

    public void setIndex(int index, int size) {
        this.index = index;
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public int getSize() {
        return size;
    }
}
