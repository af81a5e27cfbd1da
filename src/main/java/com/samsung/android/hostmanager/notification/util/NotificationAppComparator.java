package com.samsung.android.hostmanager.notification.util;

import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the apps of a list by label as the user's language sorts it, apps without a label last.
 */
public class NotificationAppComparator implements Comparator<NotificationApp> {
    private final Collator mCollator = Collator.getInstance();

    @Override
    public int compare(NotificationApp a, NotificationApp b) {
        if (a.getLabel() == null || b.getLabel() == null) {
            return a.getLabel() == null ? (b.getLabel() == null ? 0 : 1) : -1;
        }
        return mCollator.compare(a.getLabel(), b.getLabel());
    }
}
