/*
 * Per-device notification manager that only passes its device ID up to NotificationManager.
 */
package com.samsung.android.hostmanager.notification;

public class GearNotificationManager extends NotificationManager {

    public GearNotificationManager(String deviceID) {
        super(deviceID);

    }
}
