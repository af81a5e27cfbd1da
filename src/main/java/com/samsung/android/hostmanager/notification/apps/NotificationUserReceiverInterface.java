/*
 * Declares the user-change callbacks, keyed by user id, that NotificationAppListManager
 * implements.
 */
package com.samsung.android.hostmanager.notification.apps;

public interface NotificationUserReceiverInterface {

    void onUserUpdated(int userId);
    void onUserRemoved(int userId);

}
