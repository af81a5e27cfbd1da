package com.samsung.android.hostmanager.notification.apps;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/**
 * Callbacks of the package receivers and of the watch's app list, to the notification app lists.
 */
public interface NotificationPackageReceiverInterface {
    void onPackageAdded(NotificationApp app, String from);
    void onPackageRemoved(int userId, String packageName, String from);
    void onChangedDefaultDialerPackage(String packageName);
    void onWatchPackageIconReceived();
    void onWatchPackageLocalUpdated();
}
