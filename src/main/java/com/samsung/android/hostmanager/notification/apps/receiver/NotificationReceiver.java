/*
 * Lifecycle for receivers: register for a user, later unregister.
 */
package com.samsung.android.hostmanager.notification.apps.receiver;

import android.os.UserHandle;

public interface NotificationReceiver {
    void registerReceiver(UserHandle user, int userId);
    void unregisterReceiver();
}
