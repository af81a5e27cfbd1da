package com.samsung.android.hostmanager.notification.apps.util;

import android.os.Parcel;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/**
 * Copies of the apps handed to the storage worker, so a later change of the list does not reach
 * the queued work.
 */
public class CloneUtil {
    public static NotificationApp clone(NotificationApp app) {
        Parcel parcel = Parcel.obtain();
        try {
            app.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return NotificationApp.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
